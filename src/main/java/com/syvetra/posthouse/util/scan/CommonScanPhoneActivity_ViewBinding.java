/*
 * Connects CommonScanPhoneActivity's layout to its fields and click handler using ButterKnife
 * helpers. The constructor looks up three required views, assigning each to its field, and gives
 * both clickable image views a debounced listener that forwards to the activity's onClick. unbind
 * undoes this in turn: it clears the fields and removes the listeners, and it may be called only
 * once.
 */
package com.syvetra.posthouse.util.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.valtetor.kdn.zxingocr.ocr.camera.ViewfinderView;

/**
 * 描述：CommonScanPhoneActivity ViewBinding.
 */

public class CommonScanPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private CommonScanPhoneActivity target;
    /**
     * Kept so unbind can remove the listeners again.
     */
    private View backView;
    private View stochView;

    @UiThread
    public CommonScanPhoneActivity_ViewBinding(CommonScanPhoneActivity target) {
        // Uses the window's decor view as the root for finding views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CommonScanPhoneActivity_ViewBinding(final CommonScanPhoneActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing or of another type; the quoted text names the field in
        // that error.
        target.rl_preview_scan_phone_common = Utils.findRequiredViewAsType(source, R.id.rl_preview_scan_phone_common, "field 'rl_preview_scan_phone_common'", RelativeLayout.class);
        target.viewfinder_scan_phone_common = Utils.findRequiredViewAsType(source, R.id.viewfinder_scan_phone_common, "field 'viewfinder_scan_phone_common'", ViewfinderView.class);
        target.tv_scan_phone_common_desc = Utils.findRequiredViewAsType(source, R.id.tv_scan_phone_common_desc, "field 'tv_scan_phone_common_desc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_scan_phone_common_back, "method 'onClick'");
        backView = view;
        // Both listeners call the same onClick, which tells the two views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_scan_phone_common_stoch, "method 'onClick'");
        stochView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonScanPhoneActivity target = this.target;
        // A second unbind fails here instead of clearing fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rl_preview_scan_phone_common = null;
        target.viewfinder_scan_phone_common = null;
        target.tv_scan_phone_common_desc = null;

        backView.setOnClickListener(null);
        backView = null;
        stochView.setOnClickListener(null);
        stochView = null;
    }
}
