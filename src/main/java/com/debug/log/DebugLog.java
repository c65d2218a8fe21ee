package com.debug.log;

import android.util.Log;

/**
 * Debug log: writes a tagged line to the system log.
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
