/*
 * Connects the views of YunHuTemplateActivity's layout to the activity's fields and click handler,
 * and releases them again. The constructor looks up three views and stores them in the activity's
 * fields. It attaches debounced click listeners to the back button and the add-template row, and
 * both route to the activity's single onClick. unbind must run at most once, after binding, and
 * clears what the constructor set.
 */
package com.syvetra.posthouse.business.activity.yunhu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.AndroidSegmentedControlView;

public class YunHuTemplateActivity_ViewBinding implements Unbinder {
    private YunHuTemplateActivity target;

    /**
     * Kept so unbind can detach the listener from this exact view.
     */
    private View addTemplateView;
    private View backView;

    @UiThread
    public YunHuTemplateActivity_ViewBinding(YunHuTemplateActivity target) {
        // With no explicit root, lookups search the activity's whole window through its decor
        // view, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YunHuTemplateActivity_ViewBinding(final YunHuTemplateActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails at once if the id is missing or has another type, rather than
        // leaving a null field.
        target.seg_title_desc6 = Utils.findRequiredViewAsType(source, R.id.seg_title_desc6, "field 'seg_title_desc6'", AndroidSegmentedControlView.class);
        target.tv_title_more6 = Utils.findRequiredViewAsType(source, R.id.tv_title_more6, "field 'tv_title_more6'", TextView.class);
        target.rv_yunhu_template = Utils.findRequiredViewAsType(source, R.id.rv_yunhu_template, "field 'rv_yunhu_template'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_back6, "method 'onClick'");
        backView = view;
        // Debouncing drops rapid repeat clicks, so the handler isn't run twice for one double tap;
        // onClick tells the two sources apart by the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_yunhu_add_template, "method 'onClick'");
        addTemplateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YunHuTemplateActivity target = this.target;
        // A second unbind throws rather than failing later on the nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seg_title_desc6 = null;
        target.tv_title_more6 = null;
        target.rv_yunhu_template = null;

        // Removing the listeners ends the views' references to the target activity.
        backView.setOnClickListener(null);
        backView = null;
        addTemplateView.setOnClickListener(null);
        addTemplateView = null;
    }
}
