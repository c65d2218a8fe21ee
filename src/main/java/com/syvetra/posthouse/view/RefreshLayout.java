package com.syvetra.posthouse.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * The app's pull-to-refresh / load-more layout.
 */
public class RefreshLayout extends TwinklingRefreshLayout {

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
