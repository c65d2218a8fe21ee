package com.logging.core;

import android.util.Log;

/**
 * Debug log printer: writes error-level lines to the system log.
 */
public final class LogPrinter {

    private static final String TAG = "LogPrinter";

    private LogPrinter() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
