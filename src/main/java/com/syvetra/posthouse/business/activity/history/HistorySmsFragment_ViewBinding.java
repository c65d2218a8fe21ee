/*
 * Binds HistorySmsFragment's list view from the fragment's root view, and unbind clears that field
 * again; a second unbind throws.
 */
package com.syvetra.posthouse.business.activity.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

/**
 * 短信云呼 历史记录
 */

public class HistorySmsFragment_ViewBinding implements Unbinder {
    private HistorySmsFragment target;

    /**
     * Only this two-argument constructor exists, so the caller must pass the fragment's inflated
     * root view as the source.
     */
    @UiThread
    public HistorySmsFragment_ViewBinding(HistorySmsFragment target, View source) {
        this.target = target;

        target.rv_sms_history = Utils.findRequiredViewAsType(source, R.id.rv_sms_history, "field 'rv_sms_history'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HistorySmsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_sms_history = null;
    }
}
