/*
 * Exposes one React Native method that reads an id and a name from a JavaScript map and passes
 * them, with the module's React context, to StatisticsUtils.onEvent.
 */
package com.common.nativepackage.modules.analytics;

import android.content.Context;

import com.syvetra.posthouse.util.StatisticsUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

/**
 * React Native module that forwards analytics events.
 */

public class UMAnalyTicsUtils extends ReactContextBaseJavaModule {

    /**
     * getName returns this string, and JavaScript finds the module under it.
     */
    public static final String ModuleName = "UMAnalyTicsUtils";
    private Context mContext;

    public UMAnalyTicsUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @ReactMethod
    public void uMAnalyTics(ReadableMap map) {
        String id = map.getString("id");
        String eventName = map.getString("name");
        // The id is passed twice, as both the second and third arguments of onEvent, and the name
        // goes last.
        StatisticsUtils.onEvent(mContext, id, id, eventName);
    }


    @Override
    public String getName() {
        return ModuleName;
    }
}
