package com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi;

import android.content.Context;
import android.graphics.Color;

import com.syvetra.posthouse.view.ColorDividerDecoration;

/**
 * The thin line between the rows of the grouped sign list.
 */
public class SmsSignDividerDecoration extends ColorDividerDecoration {

    public SmsSignDividerDecoration(Context context, int orientation) {
        super(context, orientation, 1, Color.parseColor("#E5E5E5"));
    }
}
