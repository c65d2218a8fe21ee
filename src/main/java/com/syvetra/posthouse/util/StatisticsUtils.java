package com.syvetra.posthouse.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage events. They are kept locally, in the log: no analytics service is used.
 */
public class StatisticsUtils {

    private static final String TAG = "StatisticsUtils";

    public static void onEvent(Context context, String eventId, String key, String value) {
        Log.i(TAG, eventId + " {" + key + "=" + value + "}");
    }
}
