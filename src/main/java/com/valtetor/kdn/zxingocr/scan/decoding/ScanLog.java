package com.valtetor.kdn.zxingocr.scan.decoding;

import android.util.Log;

/**
 * Debug log of one scan session: each line carries the milliseconds since the session began.
 */
public final class ScanLog {

    private static final String TAG = "ScanLog";
    private static long start = System.currentTimeMillis();

    public static void reset() {
        start = System.currentTimeMillis();
    }

    public static void log(String msg) {
        Log.d(TAG, (System.currentTimeMillis() - start) + "ms " + msg);
    }

    private ScanLog() {
    }
}
