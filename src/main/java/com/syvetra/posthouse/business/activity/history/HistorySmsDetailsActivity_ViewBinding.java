/*
 * Binds HistorySmsDetailsActivity's title views, its list and two click targets. The back button
 * and the resend button both get debounced listeners that call the activity's single onClick,
 * which chooses the action by view id. Both views are kept in fields so unbind can remove their
 * listeners after it clears the view fields. unbind works only once.
 */
package com.syvetra.posthouse.business.activity.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

/**
 * 短信云呼记录
 */
public class HistorySmsDetailsActivity_ViewBinding implements Unbinder {
    private HistorySmsDetailsActivity target;

    private View backView;
    private View resendView;

    @UiThread
    public HistorySmsDetailsActivity_ViewBinding(HistorySmsDetailsActivity target) {
        // Using the decor view as the source means this constructor needs the activity's content
        // view to be set already, or each required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistorySmsDetailsActivity_ViewBinding(final HistorySmsDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
        target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
        target.rv_history_sms_detail = Utils.findRequiredViewAsType(source, R.id.rv_history_sms_detail, "field 'rv_history_sms_detail'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The same local is reused for the second view. The resend button must therefore be kept
        // in its own field before the listener is attached, or unbind could not reach it.
        view = Utils.findRequiredView(source, R.id.tv_history_sms_resend, "method 'onClick'");
        resendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HistorySmsDetailsActivity target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title_desc1 = null;
        target.tv_title_more1 = null;
        target.rv_history_sms_detail = null;

        // Both listeners are removed, so the views no longer hold references to the activity after
        // unbind.
        backView.setOnClickListener(null);
        backView = null;
        resendView.setOnClickListener(null);
        resendView = null;
    }
}
