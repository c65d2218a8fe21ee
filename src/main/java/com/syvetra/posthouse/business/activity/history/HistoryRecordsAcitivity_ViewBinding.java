/*
 * Binds HistoryRecordsAcitivity's view fields and its back-button click. The constructor looks up
 * each required view by id in a source view and stores it in the activity's fields. The back
 * button's listener sends clicks to the activity's onClick. unbind clears those fields and the
 * listener again, and it may run only once per binding.
 */
package com.syvetra.posthouse.business.activity.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class HistoryRecordsAcitivity_ViewBinding implements Unbinder {
    private HistoryRecordsAcitivity target;

    private View backView;

    @UiThread
    public HistoryRecordsAcitivity_ViewBinding(HistoryRecordsAcitivity target) {
        // With no source view given, lookup starts at the window's decor view, so it must run
        // after setContentView or the required views are not found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HistoryRecordsAcitivity_ViewBinding(final HistoryRecordsAcitivity target, View source) {
        this.target = target;

        View view;
        target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
        target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
        target.tab_history_top = Utils.findRequiredViewAsType(source, R.id.tab_history_top, "field 'tab_history_top'", TabLayout.class);
        target.vp_history_records = Utils.findRequiredViewAsType(source, R.id.vp_history_records, "field 'vp_history_records'", ViewPager.class);
        // The back button is also kept in backView, so unbind can later detach the listener it
        // sets here.
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
        backView = view;
        // DebouncingOnClickListener drops quick repeated taps, so a double tap calls finish only
        // once.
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
        HistoryRecordsAcitivity target = this.target;
        // Calling unbind twice fails here, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title_desc1 = null;
        target.tv_title_more1 = null;
        target.tab_history_top = null;
        target.vp_history_records = null;

        // The listener is removed before the reference is dropped, so the view stops holding on to
        // the activity.
        backView.setOnClickListener(null);
        backView = null;
    }
}
