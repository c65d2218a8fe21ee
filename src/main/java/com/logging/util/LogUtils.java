package com.logging.util;

import android.util.Log;

/**
 * Debug log: writes a tagged line to the system log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
