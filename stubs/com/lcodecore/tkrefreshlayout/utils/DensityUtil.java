/*
 * Stand-in for TwinklingRefreshLayout's DensityUtil (com.lcodecore.tkrefreshlayout.utils; the
 * library is not served from the registries): dp2px(Context, float).
 */
package com.lcodecore.tkrefreshlayout.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
