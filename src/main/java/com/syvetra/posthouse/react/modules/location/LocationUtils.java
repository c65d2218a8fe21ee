/*
 * React Native module whose two promise methods fetch the device location through LocationHelper.
 * Each call stores its promise and a result type in fields, registers the module as the permission
 * callback of the current ReactViewActivity, and posts a runnable to the main looper 500 ms later.
 * The runnable asks for coarse location permission on API 23 and up when it is missing; the
 * activity then answers through success or failed, and a granted permission leads straight to
 * checkLocation. checkLocation resolves with the helper's raw result string or rejects with its
 * errorInfo, then clears the promise. Because the promise and type live in single fields, a second
 * call before the first settles replaces both.
 */
package com.syvetra.posthouse.react.modules.location;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.nativepackage.modules.map.LocationHelper;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.activity.ReactViewActivity;

public class LocationUtils extends ReactContextBaseJavaModule implements ReactViewActivity.PermissionRequestResult {
    public final static String ModuleName = "LocationUtils";
    /**
     * Request code passed to ActivityCompat.requestPermissions when coarse location has not been
     * granted.
     */
    public final static int WRITE_COARSE_LOCATION_REQUEST_CODE = 1792;
    private String type;


    private Promise promise;
    private String errMsg = "无法定位，因为您的设备没有启用定位服务，请到设置中启用";
    private ReactApplicationContext context;
    private String[] locationPermission = {
            Manifest.permission.ACCESS_COARSE_LOCATION};


    public LocationUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return ModuleName;
    }

    @ReactMethod
    public void getLocation(ReadableMap readableMap, Promise promise) {
        // Handed to LocationHelper.initLocation as the kind of result wanted; getLocationInfo sets
        // detail_message instead.
        type = "longitude_accuracy";
        this.promise = promise;
        if (getCurrentActivity() instanceof ReactViewActivity) {
            ((ReactViewActivity) getCurrentActivity()).setPermissionResult(this);
            // The runnable reads type and promise only when it runs, so a call arriving within
            // these 500 ms changes what this one receives.
            handler.postDelayed(runnable, 500);
        } else {
            promise.reject(new Exception("当前页面不支持定位"));
            // Cleared so that a later success or failed callback finds no promise to settle.
            this.promise = null;
        }
    }

    @ReactMethod
    public void getLocationInfo(ReadableMap readableMap, Promise promise) {
        type = "detail_message";
        this.promise = promise;
        if (getCurrentActivity() instanceof ReactViewActivity) {
            ((ReactViewActivity) getCurrentActivity()).setPermissionResult(this);
            handler.postDelayed(runnable, 500);
        } else {
            promise.reject(new Exception("当前页面不支持定位"));
            this.promise = null;
        }
    }

    /**
     * Returns true when coarse location is not granted, meaning the runnable must ask for it; it
     * makes no request itself.
     */
    private boolean requestLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void success() {
        checkLocation();
    }

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runtime permissions exist only from API 23; below that the install-time grant
            // applies, so location starts at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requestLocationPermission()) {
                    ActivityCompat.requestPermissions(getCurrentActivity(), locationPermission, WRITE_COARSE_LOCATION_REQUEST_CODE);
                } else { //具有权限 直接开启定位
                    checkLocation();
                }
            } else { //系统低于6.0直接执行
                checkLocation();
            }
        }
    };

    @Override
    public void failed(String result) {
        // Null once the promise is settled, so a repeated failure rejects only once.
        if (promise != null) {
            promise.reject(new Exception("请到系统设置里打开驿站app的位置权限"));
            promise = null;
        }
    }

    private void checkLocation() {

        try {
            new LocationHelper() {

                @Override
                public void LocationResult(String result) {
                    if (promise != null) {
                        // An empty result, or one without the text errorCode, resolves as the raw
                        // string; one that contains it is parsed as JSON and rejected with its
                        // errorInfo value.
                        if (TextUtils.isEmpty(result) || !result.contains("errorCode")) {
                            promise.resolve(result);
                        } else {
                            JSONObject jsonObject = JSON.parseObject(result);
                            // If parsing yields null, the rejection message falls back to the raw
                            // result behind an unknown-error prefix.
                            promise.reject(new Exception(jsonObject == null ? "未知异常:" + result : jsonObject.getString("errorInfo")));

                        }
                        // Cleared after either outcome, so any further LocationResult call from
                        // the same helper is ignored.
                        promise = null;
                    }
                }
            }.initLocation(getCurrentActivity(), type);
        } catch (Exception e) {
            // Errors thrown while starting the helper reject with code "1" and the
            // location-service message held in errMsg.
            promise.reject("1", errMsg, e);
        }

    }

}
