package com.syvetra.posthouse.common;

import com.blankj.utilcode.util.Utils;
import com.valtetor.kdn.bleprinter.BlePrinterApplication;

/**
 * The app's Application: the printer library's singleton, handed out to the screens.
 */
public class PostHouseApplication extends BlePrinterApplication {
    private static PostHouseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public static PostHouseApplication getInstance() {
        return instance;
    }
}
