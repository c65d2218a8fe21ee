/*
 * Asks the user for whichever Android permissions from a fixed list are not yet granted, and
 * answers the JavaScript caller through a React Native Promise. requestPermission keeps the
 * promise in a field and collects the missing permissions with checkoutPermission. It then
 * registers this module with the current ReactViewActivity and starts the system request; the
 * outcome comes back through success or failed, which settle the stored promise. With no current
 * activity, nothing missing, or a device below API 23, the promise resolves at once with an empty
 * string.
 */
package com.syvetra.posthouse.react.modules.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.syvetra.posthouse.react.activity.ReactViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionApplyUtils extends ReactContextBaseJavaModule implements ReactViewActivity.PermissionRequestResult {
	/**
	 * Request code sent with the runtime request in requestPermission.
	 */
	public static int REQUEST_PERMISION_ALL = 2184;
	public static int REQUEST_PERMISSION_CAMERA = 2185;

	/**
	 * Promise of the latest requestPermission call; each call overwrites it, and failed with an
	 * empty type clears it after resolving.
	 */
	private Promise promise;
	/**
	 * Holds the last non-empty type passed to failed.
	 */
	private String pMsg = "";

	public PermissionApplyUtils(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void requestPermission(Promise promise) {
		this.promise = promise;
		if (getCurrentActivity() == null){
			promise.resolve("");
		}else {
			// checkoutPermission needs a non-null activity, which the branch above has already
			// ensured.
			String[] permissions = checkoutPermission();
			if(permissions.length > 0){
				((ReactViewActivity)getCurrentActivity()).setPermissionResult(this);
				// Below API 23 permissions are granted at install time, so there is no runtime
				// dialog and the promise resolves directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ActivityCompat.requestPermissions(getCurrentActivity(), permissions, REQUEST_PERMISION_ALL);
				} else {
					promise.resolve("");
				}
			} else {
				promise.resolve("");
			}
		}
	}

	@Override
	public String getName() {
		return "PermissionApplyUtils";
	}



	@Override
	public void success() {
		// The promise stays in the field after resolving, unlike the empty-type path of failed.
		if (promise != null){
			promise.resolve("");
		}
	}

	@Override
	public void failed(String type) {
		// A non-empty type is only recorded and the promise stays pending; an empty or null type
		// resolves it with that same value and drops it.
		if (!TextUtils.isEmpty(type)){
			pMsg = type;
		}else {
			if (promise != null){
				promise.resolve(type);
				promise = null;
			}
		}
	}

	private String[] allPermissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_SETTINGS,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.BLUETOOTH,
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_SMS
	};

	/**
	 * Returns the ungranted permissions in allPermissions order, leaving out WRITE_SETTINGS on API 23
	 * and later because it cannot be requested at runtime, or an empty array when all are granted.
	 */
	public String[] checkoutPermission() {
		List<String> strings = new ArrayList<>();
		for (int i = 0; i < allPermissions.length; i++) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& Manifest.permission.WRITE_SETTINGS.equals(allPermissions[i])) {
				continue;
			}
			if (ContextCompat.checkSelfPermission(getCurrentActivity(), allPermissions[i]) !=
					PackageManager.PERMISSION_GRANTED) {
				strings.add(allPermissions[i]);
			}
		}
		// Copies the list into an array, keeping the order of allPermissions.
		String[] sss = new String[strings.size()];
		for (int i=0;i<strings.size();i++){
			sss[i] = strings.get(i);
		}
		return sss;
	}
}
