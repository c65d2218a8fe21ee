/*
 * Binds the activity's views and click handlers for ButterKnife. The constructor looks up each
 * required view in the source view, stores it in the matching target field, and routes the submit
 * and back clicks to target.onClick through debouncing listeners. unbind clears those fields and
 * listeners.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageBrandCheckActivity_ViewBinding implements Unbinder {
    private StorageBrandCheckActivity target;

    private View submitView;
    private View backView;

    @UiThread
    public StorageBrandCheckActivity_ViewBinding(StorageBrandCheckActivity target) {
        // With no source given, the lookup runs in the activity's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StorageBrandCheckActivity_ViewBinding(final StorageBrandCheckActivity target, View source) {
        this.target = target;

        View view;
        // A required view that is missing, or of the wrong type, makes the lookup throw and names
        // the field in the message.
        target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
        target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
        target.tv_storage_brands_sms_timed = Utils.findRequiredViewAsType(source, R.id.tv_storage_brands_sms_timed, "field 'tv_storage_brands_sms_timed'", TextView.class);
        target.rv_storage_style_brands_list = Utils.findRequiredViewAsType(source, R.id.rv_storage_style_brands_list, "field 'rv_storage_style_brands_list'", RecyclerView.class);
        // The submit view is both stored in a field and wired to onClick, so it is kept in
        // submitView for unbind.
        view = Utils.findRequiredView(source, R.id.tv_storage_brands_sumit, "field 'tv_storage_brands_sumit' and method 'onClick'");
        target.tv_storage_brands_sumit = Utils.castView(view, R.id.tv_storage_brands_sumit, "field 'tv_storage_brands_sumit'", TextView.class);
        submitView = view;
        // DebouncingOnClickListener ignores a second click posted before the first has been
        // handled, so a quick double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
        backView = view;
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
        StorageBrandCheckActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title_desc1 = null;
        target.tv_title_more1 = null;
        target.tv_storage_brands_sms_timed = null;
        target.rv_storage_style_brands_list = null;
        target.tv_storage_brands_sumit = null;

        // Listeners are removed so the views stop calling into the activity after unbinding.
        submitView.setOnClickListener(null);
        submitView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
