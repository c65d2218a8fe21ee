package com.syvetra.posthouse.common;

import com.blankj.utilcode.util.Utils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.syvetra.posthouse.react.PostHouseReactPackage;
import com.valtetor.kdn.bleprinter.BlePrinterApplication;

import java.util.Arrays;
import java.util.List;

import gen.greendao.dao.DaoMaster;
import gen.greendao.dao.DaoSession;

/**
 * The app's Application: the printer library's singleton, handed out to the screens, the
 * greenDAO session over the app's database, and the React Native host with the app's packages.
 */
public class PostHouseApplication extends BlePrinterApplication implements ReactApplication {
    private static final String DB_NAME = "posthouse.db";
    private static PostHouseApplication instance;
    private DaoSession daoSession;
    private final List<ReactPackage> reactPackages =
            Arrays.<ReactPackage>asList(new MainReactPackage(), new PostHouseReactPackage());
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return reactPackages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDb()).newSession();
    }

    public static PostHouseApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /** The packages the React Native host registers (its getPackages() is protected). */
    public List<ReactPackage> getReactPackages() {
        return reactPackages;
    }
}
