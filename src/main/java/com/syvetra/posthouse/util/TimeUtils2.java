package com.syvetra.posthouse.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A moment as "yyyy-MM-dd HH:mm:ss" in the device's time zone, as the server takes scan times.
 */
public class TimeUtils2 {
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis);
    }
}
