package com.common.log;

import android.util.Log;

/**
 * Debug log: writes a tagged line to the system log.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
