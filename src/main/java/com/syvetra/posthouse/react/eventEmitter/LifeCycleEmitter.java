/*
 * React Native module that forwards native page transitions to the JS side as named events through
 * ReactViewActivity.emitEvent. Building the module reads a first-run flag from the
 * lifeCycleEmitter preferences into a static field and then stores false, so only the first
 * construction after install sees true. While that flag is true, both events pass an extra 2000
 * argument to emitEvent. The context and the flag are static, so the two static emit methods work
 * without an instance, and each new construction replaces them.
 */
package com.syvetra.posthouse.react.eventEmitter;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.syvetra.posthouse.react.activity.ReactViewActivity;

public class LifeCycleEmitter extends ReactContextBaseJavaModule {
    public final static String ModuleName = "LifeCycleEmitter";

    static ReactApplicationContext context;

    /**
     * Starts true, so isFirstRunApp() returns true until a module instance has been constructed
     * and has loaded the stored value.
     */
    private static boolean isFistRunApp = true;
    private SharedPreferences sp;

    public  static boolean isFirstRunApp(){
        return isFistRunApp;
    }

    public LifeCycleEmitter(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        initFistRunApp();
    }

    @Override
    public String getName() {
        return ModuleName;
    }

    public static void componentWillGoToNative() {
        if (isFistRunApp){
            ReactViewActivity.emitEvent("componentWillGoToNative", "", 2000); //给RN带过去，比安卓这边慢2s
        }else{
            ReactViewActivity.emitEvent("componentWillGoToNative", ""); //给RN带过去
        }
        
    }

    public static void componentWillComeBackFromNative() {
        if (isFistRunApp){
            ReactViewActivity.emitEvent("componentWillComeBackFromNative", "", 2000); //给RN带过去，比安卓这边慢2s
        }else{
            ReactViewActivity.emitEvent("componentWillComeBackFromNative", ""); //给RN带过去
        }
    }

    private void initFistRunApp(){
        sp = context.getSharedPreferences("lifeCycleEmitter", Context.MODE_PRIVATE);
        // The stored value is read before false is written, so the flag stays true for the process
        // that first builds the module; any later construction, even in the same process, reads
        // false.
        isFistRunApp = sp.getBoolean("isFirstRunApp", true);
        // 写入
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isFirstRunApp", false);
        // commit writes synchronously, so the flag is persisted before the constructor returns.
        editor.commit();
    }

}
