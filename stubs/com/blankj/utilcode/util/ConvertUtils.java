/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        final float scale = Utils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = Utils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
