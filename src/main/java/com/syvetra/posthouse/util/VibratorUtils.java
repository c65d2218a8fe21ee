package com.syvetra.posthouse.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * A short vibration, e.g. on a scan error.
 */
public class VibratorUtils {

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
