/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times as text use "yyyy-MM-dd HH:mm:ss" unless a format is given; unparsable text is -1 ms. */
public final class TimeUtils {

    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final String[] UNITS = {"天", "小时", "分钟", "秒", "毫秒"};
    private static final int[] UNIT_LEN = {86400000, 3600000, 60000, 1000, 1};

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_FORMAT);
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    public static long string2Millis(String time) {
        return string2Millis(time, DEFAULT_FORMAT);
    }

    private static long string2Millis(String time, DateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static Date string2Date(String time) {
        return new Date(string2Millis(time));
    }

    public static String date2String(Date date) {
        return DEFAULT_FORMAT.format(date);
    }

    public static String getNowString() {
        return millis2String(System.currentTimeMillis());
    }

    public static boolean isToday(String time, DateFormat format) {
        long millis = string2Millis(time, format);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long wee = cal.getTimeInMillis();
        return millis >= wee && millis < wee + UNIT_LEN[0];
    }

    /**
     * The span between now (written and read back in format, so "yyyy-MM-dd" counts from today's
     * start) and time, in the largest precision units (天, 小时, 分钟, 秒, 毫秒), e.g. "1天".
     */
    public static String getFitTimeSpanByNow(String time, DateFormat format, int precision) {
        long now = string2Millis(millis2String(System.currentTimeMillis(), format), format);
        long millis = Math.abs(now - string2Millis(time, format));
        if (precision <= 0) {
            return null;
        }
        precision = Math.min(precision, UNITS.length);
        if (millis == 0) {
            return 0 + UNITS[precision - 1];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < precision; i++) {
            if (millis >= UNIT_LEN[i]) {
                long mode = millis / UNIT_LEN[i];
                millis -= mode * UNIT_LEN[i];
                sb.append(mode).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
