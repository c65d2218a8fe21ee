package com.valtetor.kdn.bleprinter.printnew.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts printed on the sheets: the print date and time, and waybill numbers in groups of four.
 */
public final class PrintTextUtil {
    private PrintTextUtil() {
    }

    /** [0] the date (yyyy-MM-dd), [1] the time (HH:mm:ss), taken at the same moment. */
    public static String[] getPrintDateTime() {
        Date now = new Date();
        return new String[]{
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now),
                new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now)};
    }

    public static String getPrintDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** "1234567890123" becomes "1234 5678 9012 3"; null stays "". */
    public static String formatNumber(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }
}
