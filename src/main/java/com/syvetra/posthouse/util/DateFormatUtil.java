package com.syvetra.posthouse.util;

/**
 * Shortens a "yyyy-MM-dd HH:mm:ss" date-time to "MM-dd HH:mm" for the send-time labels; shorter
 * text is returned as it is.
 */
public class DateFormatUtil {
    public static String formatShortTime(String dateTime) {
        return dateTime != null && dateTime.length() >= 16 ? dateTime.substring(5, 16) : dateTime;
    }

    public static String formatDateStr(String dateTime) {
        return formatShortTime(dateTime);
    }

    public static String formatDateString(String dateTime) {
        return formatShortTime(dateTime);
    }

    public static String trimDateTime(String dateTime) {
        return formatShortTime(dateTime);
    }

    public static String formatTime(String sendTime) {
        return formatShortTime(sendTime);
    }
}
