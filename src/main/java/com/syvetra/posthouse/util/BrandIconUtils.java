package com.syvetra.posthouse.util;

import android.content.Context;
import android.text.TextUtils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.common.PostHouseApplication;

import java.util.Locale;

/**
 * Brand icons (drawable "icon_" + brand code, e.g. icon_sto) and the goods types a parcel can be
 * stored under; the server takes a goods type as its position in that list.
 */
public class BrandIconUtils {
    /** The brand's icon, or defaultRes for a brand without one. */
    public static int getBrandIcon(String brand, int defaultRes) {
        if (TextUtils.isEmpty(brand)) {
            return defaultRes;
        }
        Context context = PostHouseApplication.getAppContext();
        int id = context.getResources().getIdentifier("icon_" + brand.toLowerCase(Locale.ROOT), "drawable",
                context.getPackageName());
        return id == 0 ? defaultRes : id;
    }

    public static int getBrandIconRes(String brand, int defaultRes) {
        return getBrandIcon(brand, defaultRes);
    }

    public static String[] getGoodsTypes(Context context) {
        return context.getResources().getStringArray(R.array.goods_types);
    }

    public static String[] getWaybillTypes(Context context) {
        return getGoodsTypes(context);
    }
}
