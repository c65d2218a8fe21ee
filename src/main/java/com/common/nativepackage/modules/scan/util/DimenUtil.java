package com.common.nativepackage.modules.scan.util;

import android.content.Context;

/**
 * Dimension conversion by the screen density.
 */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
