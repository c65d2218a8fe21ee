package com.common.nativepackage.modules.scan.util;

import android.content.Context;

import com.valtetor.kdn.zxingocr.util.DensityUtils;

public class DimenUtil {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
