package com.syvetra.posthouse.common;

import com.blankj.utilcode.util.Utils;
import com.valtetor.kdn.bleprinter.BlePrinterApplication;

import gen.greendao.dao.DaoMaster;
import gen.greendao.dao.DaoSession;

/**
 * The app's Application: the printer library's singleton, handed out to the screens, and the
 * greenDAO session over the app's database.
 */
public class PostHouseApplication extends BlePrinterApplication {
    private static final String DB_NAME = "posthouse.db";
    private static PostHouseApplication instance;
    private DaoSession daoSession;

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
}
