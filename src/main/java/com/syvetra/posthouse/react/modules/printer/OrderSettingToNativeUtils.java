/*
 * Stores the logo, direction and voice print settings sent from JavaScript for the current user's
 * cm_id, converting each boolean to 1 or 0.
 */
package com.syvetra.posthouse.react.modules.printer;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.util.UserUtils;

public class OrderSettingToNativeUtils extends ReactContextBaseJavaModule {
	public static final String ModuleName = "OrderSettingToNativeUtils";

	public OrderSettingToNativeUtils(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void setting(ReadableMap readableMap) {
		String cmId = UserUtils.getUser().getCm_id();
		// Reads all three keys without hasKey checks, so the caller must send every one of them.
		boolean logo = readableMap.getBoolean("logo");
		boolean direction = readableMap.getBoolean("direction");
		boolean voice = readableMap.getBoolean("voice");
		UserUtils.saveLogoSetting(cmId, logo ? 1 : 0);
		UserUtils.saveDirectionSetting(cmId, direction ? 1 : 0);
		UserUtils.saveVoiceSetting(cmId, voice ? 1 : 0);
	}

	@Override
	public String getName() {
		return ModuleName;
	}
}
