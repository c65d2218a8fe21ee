package com.common.log;

import android.util.Log;

/**
 * Debug log: writes tagged lines to the system log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }
}
