/*
 * Binds StorageInScanSettingsActivity's layout views to the activity's fields and sends their
 * clicks to it, using ButterKnife's Utils lookups and DebouncingOnClickListener. The constructor
 * finds each view by resource id under a root view and casts it to the field's declared type
 * before storing it on the target. The seven tappable views also get a listener that forwards to
 * target.onViewClicked(v), and they are kept in this object's own fields. unbind() clears the
 * activity's fields first, then detaches those listeners, and throws if it is called a second
 * time.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

/**
 * Owns the link between one activity instance and its views; a null target marks the binding as
 * already released.
 */
public class StorageInScanSettingsActivity_ViewBinding implements Unbinder {
    private StorageInScanSettingsActivity target;

    /**
     * Each clickable view is held here, apart from the activity's field, so unbind() can still
     * reach it to remove its listener after the activity's fields are nulled.
     */
    private View ivTitleBackView;
    private View tvTitleMoreView;
    private View smsLayoutView;
    private View yunhuLayoutView;
    private View bothLayoutView;
    private View noLayoutView;
    private View timeLayoutView;

    /**
     * Searches from the window's decor view, so ids are matched across the whole activity window;
     * the content view must already be set or the required lookups below throw.
     */
    @UiThread
    public StorageInScanSettingsActivity_ViewBinding(StorageInScanSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StorageInScanSettingsActivity_ViewBinding(final StorageInScanSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException quoting the description string when the
        // id is absent under source, and castView throws when the view is not of the requested
        // class. A layout that drops or retypes one of these views therefore fails here rather
        // than leaving a null field.
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "field 'ivTitleBack1' and method 'onViewClicked'");
        target.ivTitleBack1 = Utils.castView(view, R.id.iv_title_back1, "field 'ivTitleBack1'", ImageView.class);
        this.ivTitleBackView = view;
        // All seven listeners call the same onViewClicked, so the activity must tell the views
        // apart by v's id. DebouncingOnClickListener ignores further clicks until a re-enable task
        // it posts to the main thread has run, so a rapid double tap yields one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views bound without a listener, such as this title text and the *Img icons, only get a
        // field on the activity and have no matching field in this class.
        target.tvTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc1'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'tvTitleMore1' and method 'onViewClicked'");
        target.tvTitleMore1 = Utils.castView(view, R.id.tv_title_more1, "field 'tvTitleMore1'", TextView.class);
        tvTitleMoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.smsImg = Utils.findRequiredViewAsType(source, R.id.sms_img, "field 'smsImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.sms_layout, "field 'smsLayout' and method 'onViewClicked'");
        target.smsLayout = Utils.castView(view, R.id.sms_layout, "field 'smsLayout'", RelativeLayout.class);
        smsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.yunhuImg = Utils.findRequiredViewAsType(source, R.id.yunhu_img, "field 'yunhuImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.yunhu_layout, "field 'yunhuLayout' and method 'onViewClicked'");
        target.yunhuLayout = Utils.castView(view, R.id.yunhu_layout, "field 'yunhuLayout'", RelativeLayout.class);
        yunhuLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.bothImg = Utils.findRequiredViewAsType(source, R.id.both_img, "field 'bothImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.both_layout, "field 'bothLayout' and method 'onViewClicked'");
        target.bothLayout = Utils.castView(view, R.id.both_layout, "field 'bothLayout'", RelativeLayout.class);
        bothLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.noImg = Utils.findRequiredViewAsType(source, R.id.no_img, "field 'noImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.no_layout, "field 'noLayout' and method 'onViewClicked'");
        target.noLayout = Utils.castView(view, R.id.no_layout, "field 'noLayout'", RelativeLayout.class);
        noLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'onViewClicked'");
        target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", RelativeLayout.class);
        timeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
    }

    /**
     * Must run at most once per binding; it releases both the activity's view fields and the
     * listeners set in the constructor.
     */
    @Override
    @CallSuper
    public void unbind() {
        StorageInScanSettingsActivity target = this.target;
        // Reading and clearing this.target before any other step makes a repeated call fail at
        // once with this exception instead of re-running the nulling.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls all thirteen fields the constructor assigned, so any later use of them inside the
        // activity fails rather than touching stale views.
        target.ivTitleBack1 = null;
        target.tvTitleDesc1 = null;
        target.tvTitleMore1 = null;
        target.smsImg = null;
        target.smsLayout = null;
        target.yunhuImg = null;
        target.yunhuLayout = null;
        target.bothImg = null;
        target.bothLayout = null;
        target.noImg = null;
        target.noLayout = null;
        target.timeLayout = null;
        target.timeTv = null;

        // Each anonymous listener captured the final target, so removing it cuts the path from the
        // view tree back to the activity; the held View reference is dropped right after.
        this.ivTitleBackView.setOnClickListener(null);
        this.ivTitleBackView = null;
        this.tvTitleMoreView.setOnClickListener(null);
        this.tvTitleMoreView = null;
        this.smsLayoutView.setOnClickListener(null);
        this.smsLayoutView = null;
        this.yunhuLayoutView.setOnClickListener(null);
        this.yunhuLayoutView = null;
        this.bothLayoutView.setOnClickListener(null);
        this.bothLayoutView = null;
        this.noLayoutView.setOnClickListener(null);
        this.noLayoutView = null;
        this.timeLayoutView.setOnClickListener(null);
        this.timeLayoutView = null;
    }
}
