/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    private static final String DEFAULT_TAG = "LogUtils";

    public static void d(String tag, Object... contents) {
        Log.d(tag, join(contents));
    }

    public static void i(String tag, Object... contents) {
        Log.i(tag, join(contents));
    }

    public static void e(Object contents) {
        Log.e(DEFAULT_TAG, String.valueOf(contents));
    }

    public static void e(String tag, Object... contents) {
        Log.e(tag, join(contents));
    }

    private static String join(Object... contents) {
        return contents != null && contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
    }
}
