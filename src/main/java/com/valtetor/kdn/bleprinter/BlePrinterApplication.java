/*
 * Keeps a static reference to the running Application, set in onCreate, so code without a Context
 * can reach it. Before onCreate runs, getInstance returns null and getAppContext throws.
 */
package com.valtetor.kdn.bleprinter;

import android.app.Application;
import android.content.Context;

public class BlePrinterApplication extends Application {
    private static BlePrinterApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 获取app实例对象
     */
    public static BlePrinterApplication getInstance() {
        return instance;
    }

    /**
     * 获取Context对象
     */
    public static Context getAppContext() {
        return getInstance().getApplicationContext();
    }
}
