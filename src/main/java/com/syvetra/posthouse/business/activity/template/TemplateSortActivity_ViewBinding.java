/*
 * Binds TemplateSortActivity's title, more and recyclerView fields to views found under a source
 * view, and routes clicks on the done text and the back icon to the activity's onClick, which
 * tells them apart by view id. unbind reverses every field assignment and detaches both listeners.
 */
package com.syvetra.posthouse.business.activity.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class TemplateSortActivity_ViewBinding implements Unbinder {
    private TemplateSortActivity target;
    private View moreView;
    private View backView;

    @UiThread
    public TemplateSortActivity_ViewBinding(TemplateSortActivity activity) {
        // Uses the window's decor view as the search root, so every bound id must be present in
        // the activity's content layout.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public TemplateSortActivity_ViewBinding(final TemplateSortActivity activity, View source) {
        target = activity;

        activity.title = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'title'", TextView.class);

        // findRequiredView throws if the id is missing, with the quoted description naming the
        // field and method that needed it.
        View moreView = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'more' and method 'onClick'");
        activity.more = Utils.castView(moreView, R.id.tv_title_more1, "field 'more'", TextView.class);
        this.moreView = moreView;
        // DebouncingOnClickListener ignores a click that follows another too closely, which keeps
        // a double tap on done from saving and finishing twice.
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);


        View iv_back = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");

        this.backView = iv_back;
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        TemplateSortActivity activity = this.target;
        // A second call throws because target was cleared by the first.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        activity.title = null;
        activity.more = null;

        activity.recyclerView = null;
        this.moreView.setOnClickListener(null);
        this.moreView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
