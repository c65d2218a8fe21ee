/*
 * Stand-in for TwinklingRefreshLayout's DensityUtil (renamed com.lcodecore.tkrefreshlayout.b.a_2;
 * the library is not served from the registries). a(Context, float) = dp2px.
 */
package com.lcodecore.tkrefreshlayout.b;

import android.content.Context;

public class a_2 {
    public static int a(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
