/*
 * Binds StorageInSmsActivity2's layout views to the activity's fields and sends taps on sixteen of
 * them to a single handler, using ButterKnife's Utils lookups and DebouncingOnClickListener. The
 * constructor walks the views in a fixed sequence under one root. For each, it either assigns the
 * cast view straight to a target field or, for a tappable view, first keeps the raw View in this
 * object's fields and attaches a listener that calls target.onViewClicked(v). unbind() reverses
 * both parts: it nulls every activity field, then strips each stored view's listener. It throws if
 * called after the binding has already been cleared.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

/**
 * The target field is both the activity link and the bound/unbound flag that unbind() checks.
 */
public class StorageInSmsActivity2_ViewBinding implements Unbinder {
    private StorageInSmsActivity2 target;

    /**
     * These sixteen fields exist only so unbind() can detach listeners; they mirror the clickable
     * views, including one that has no field on the activity.
     */
    private View ivTitleBackView;
    private View tvTitleMoreView;
    private View changeMouldView;
    private View tvStorageSmsCountView;
    private View scanView;
    private View listSizeView;
    private View emptySmsLayoutView;
    private View signLayoutView;
    private View timeLayoutView;
    private View notifyLayoutView;
    private View smsContentLayoutView;
    private View smsSignLayoutView;
    private View yunhuContentLayoutView;
    private View ivSendYunhuPlayView;
    private View llSendYunhuTemplateView;
    private View yunhuTitleLayoutView;

    /**
     * Uses the decor view as the search root, which requires the activity's content view to be set
     * before this runs, otherwise the first required lookup throws.
     */
    @UiThread
    public StorageInSmsActivity2_ViewBinding(StorageInSmsActivity2 target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StorageInSmsActivity2_ViewBinding(final StorageInSmsActivity2 target, View source) {
        this.target = target;

        // Shared scratch variable: each clickable view is found raw, cast into the activity field,
        // saved in this class and given a listener before the next lookup reuses it.
        View view;
        // A missing id throws an IllegalStateException whose message includes the description
        // string, and a type mismatch in castView throws likewise. Either way, binding stops
        // partway and later views are left unassigned.
        view = Utils.findRequiredView(source, R.id.iv_title_back1, "field 'ivTitleBack1' and method 'onViewClicked'");
        target.ivTitleBack1 = Utils.castView(view, R.id.iv_title_back1, "field 'ivTitleBack1'", ImageView.class);
        ivTitleBackView = view;
        // Every listener forwards the clicked view itself, so onViewClicked has to branch on v's
        // id. The debouncing base class drops extra clicks until its posted re-enable task runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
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
        // Non-clickable views use findRequiredViewAsType, which does the lookup and cast in one
        // call and keeps nothing in this class.
        target.wordCount = Utils.findRequiredViewAsType(source, R.id.word_count, "field 'wordCount'", TextView.class);
        view = Utils.findRequiredView(source, R.id.change_mould, "field 'changeMould' and method 'onViewClicked'");
        target.changeMould = Utils.castView(view, R.id.change_mould, "field 'changeMould'", LinearLayout.class);
        changeMouldView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // This count text is tappable, so unlike the plain text fields it goes through the find,
        // cast, store and listen sequence.
        view = Utils.findRequiredView(source, R.id.tv_storage_sms_count, "field 'tvStorageSmsCount' and method 'onViewClicked'");
        target.tvStorageSmsCount = Utils.castView(view, R.id.tv_storage_sms_count, "field 'tvStorageSmsCount'", TextView.class);
        tvStorageSmsCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The next four views are only assigned; they get no click handling and nothing to undo in
        // unbind() besides nulling the field.
        target.rlStorageSmsLine = Utils.findRequiredViewAsType(source, R.id.rl_storage_sms_line, "field 'rlStorageSmsLine'", LinearLayout.class);
        target.rlStorageSmsModel = Utils.findRequiredViewAsType(source, R.id.rl_storage_sms_model, "field 'rlStorageSmsModel'", LinearLayout.class);
        target.smsSign = Utils.findRequiredViewAsType(source, R.id.sms_sign, "field 'smsSign'", TextView.class);
        target.smsLayout = Utils.findRequiredViewAsType(source, R.id.sms_layout, "field 'smsLayout'", LinearLayout.class);
        // The scan image, the list size text and the empty layout below each forward taps to the
        // same onViewClicked as the title buttons.
        view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
        target.scan = Utils.castView(view, R.id.scan, "field 'scan'", ImageView.class);
        scanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The RecyclerView is only assigned here; its adapter and layout manager are not set by
        // this binding.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.list_size, "field 'listSize' and method 'onViewClicked'");
        target.listSize = Utils.castView(view, R.id.list_size, "field 'listSize'", TextView.class);
        listSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_sms_layout, "field 'emptySmsLayout' and method 'onViewClicked'");
        target.emptySmsLayout = Utils.castView(view, R.id.empty_sms_layout, "field 'emptySmsLayout'", LinearLayout.class);
        emptySmsLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // normalSmsLayout is bound as a plain field while emptySmsLayout above is clickable, so
        // only the latter needs a listener removed in unbind().
        target.normalSmsLayout = Utils.findRequiredViewAsType(source, R.id.normal_sms_layout, "field 'normalSmsLayout'", LinearLayout.class);
        // signLayout, timeLayout, notifyLayout and the three content/sign layouts are
        // RelativeLayouts whose taps all go to onViewClicked; their arrow and text children are
        // bound separately as plain fields.
        view = Utils.findRequiredView(source, R.id.sign_layout, "field 'signLayout' and method 'onViewClicked'");
        target.signLayout = Utils.castView(view, R.id.sign_layout, "field 'signLayout'", RelativeLayout.class);
        signLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The activity receives notifyArrow and notifyWay without listeners, so taps on them reach
        // onViewClicked only through their clickable parent layout, if they sit inside one.
        target.notifyArrow = Utils.findRequiredViewAsType(source, R.id.notify_arrow, "field 'notifyArrow'", ImageView.class);
        target.notifyWay = Utils.findRequiredViewAsType(source, R.id.notify_way, "field 'notifyWay'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout' and method 'onViewClicked'");
        target.timeLayout = Utils.castView(view, R.id.time_layout, "field 'timeLayout'", RelativeLayout.class);
        timeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.notify_layout, "field 'notifyLayout' and method 'onViewClicked'");
        target.notifyLayout = Utils.castView(view, R.id.notify_layout, "field 'notifyLayout'", RelativeLayout.class);
        notifyLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The pattern repeats per row: arrow image and text as plain fields, then the row layout
        // as the clickable view.
        target.smsContentArrow = Utils.findRequiredViewAsType(source, R.id.sms_content_arrow, "field 'smsContentArrow'", ImageView.class);
        target.smsContentTv = Utils.findRequiredViewAsType(source, R.id.sms_content_tv, "field 'smsContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sms_content_layout, "field 'smsContentLayout' and method 'onViewClicked'");
        target.smsContentLayout = Utils.castView(view, R.id.sms_content_layout, "field 'smsContentLayout'", RelativeLayout.class);
        smsContentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.smsSignArrow = Utils.findRequiredViewAsType(source, R.id.sms_sign_arrow, "field 'smsSignArrow'", ImageView.class);
        target.smsSignTv = Utils.findRequiredViewAsType(source, R.id.sms_sign_tv, "field 'smsSignTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.sms_sign_layout, "field 'smsSignLayout' and method 'onViewClicked'");
        target.smsSignLayout = Utils.castView(view, R.id.sms_sign_layout, "field 'smsSignLayout'", RelativeLayout.class);
        smsSignLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.yunhuContentArrow = Utils.findRequiredViewAsType(source, R.id.yunhu_content_arrow, "field 'yunhuContentArrow'", ImageView.class);
        target.yunhuContentTv = Utils.findRequiredViewAsType(source, R.id.yunhu_content_tv, "field 'yunhuContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.yunhu_content_layout, "field 'yunhuContentLayout' and method 'onViewClicked'");
        target.yunhuContentLayout = Utils.castView(view, R.id.yunhu_content_layout, "field 'yunhuContentLayout'", RelativeLayout.class);
        yunhuContentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These five lookups run back to back because none of them needs a listener; any one
        // missing still aborts the constructor with an exception.
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        target.tvSendYunhuTitle = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_title, "field 'tvSendYunhuTitle'", TextView.class);
        target.yunhuTitleArrow = Utils.findRequiredViewAsType(source, R.id.yunhu_title_arrow, "field 'yunhuTitleArrow'", ImageView.class);
        target.yunhuTitleTv = Utils.findRequiredViewAsType(source, R.id.yunhu_title_tv, "field 'yunhuTitleTv'", TextView.class);
        // The play image is the only clickable view in this group; the current/total texts,
        // progress bar and info layout bound next are display-only fields.
        view = Utils.findRequiredView(source, R.id.iv_send_yunhu_play, "field 'ivSendYunhuPlay' and method 'onViewClicked'");
        target.ivSendYunhuPlay = Utils.castView(view, R.id.iv_send_yunhu_play, "field 'ivSendYunhuPlay'", ImageView.class);
        ivSendYunhuPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvSendYunhuCurrent = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_current, "field 'tvSendYunhuCurrent'", TextView.class);
        target.tvSendYunhuTotal = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_total, "field 'tvSendYunhuTotal'", TextView.class);
        // The progress bar is cast to android.widget.ProgressBar, so the layout must declare that
        // class or a subclass at this id.
        target.pbSendYunhuCurrent = Utils.findRequiredViewAsType(source, R.id.pb_send_yunhu_current, "field 'pbSendYunhuCurrent'", ProgressBar.class);
        target.rlSendYunhuInfo = Utils.findRequiredViewAsType(source, R.id.rl_send_yunhu_info, "field 'rlSendYunhuInfo'", RelativeLayout.class);
        // This template LinearLayout is the last view that gets both an activity field and a
        // listener.
        view = Utils.findRequiredView(source, R.id.ll_send_yunhu_template, "field 'llSendYunhuTemplate' and method 'onViewClicked'");
        target.llSendYunhuTemplate = Utils.castView(view, R.id.ll_send_yunhu_template, "field 'llSendYunhuTemplate'", LinearLayout.class);
        llSendYunhuTemplateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The description names only the method, so no cast is made and no activity field is set;
        // the view is kept solely in yunhuTitleLayoutView for its listener and its later removal.
        view = Utils.findRequiredView(source, R.id.yunhu_title_layout, "method 'onViewClicked'");
        yunhuTitleLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Releases the forty activity fields and sixteen listeners; it may be called at most once.
     */
    @Override
    @CallSuper
    public void unbind() {
        StorageInSmsActivity2 target = this.target;
        // Checking and clearing this.target first means a second call throws here before touching
        // any view, so partially nulled state is never revisited.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled in the same order they were bound; the order has no effect beyond
        // readability, since each step is independent.
        target.ivTitleBack1 = null;
        target.tvTitleDesc1 = null;
        target.tvTitleMore1 = null;
        target.wordCount = null;
        target.changeMould = null;
        target.tvStorageSmsCount = null;
        target.rlStorageSmsLine = null;
        target.rlStorageSmsModel = null;
        target.smsSign = null;
        target.smsLayout = null;
        target.scan = null;
        target.rv = null;
        target.listSize = null;
        target.emptySmsLayout = null;
        target.normalSmsLayout = null;
        target.signLayout = null;
        target.notifyArrow = null;
        target.notifyWay = null;
        target.timeTv = null;
        target.timeLayout = null;
        target.notifyLayout = null;
        target.smsContentArrow = null;
        target.smsContentTv = null;
        target.smsContentLayout = null;
        target.smsSignArrow = null;
        target.smsSignTv = null;
        target.smsSignLayout = null;
        target.yunhuContentArrow = null;
        target.yunhuContentTv = null;
        target.yunhuContentLayout = null;
        target.tips = null;
        target.tvSendYunhuTitle = null;
        target.yunhuTitleArrow = null;
        target.yunhuTitleTv = null;
        target.ivSendYunhuPlay = null;
        target.tvSendYunhuCurrent = null;
        target.tvSendYunhuTotal = null;
        target.pbSendYunhuCurrent = null;
        target.rlSendYunhuInfo = null;
        target.llSendYunhuTemplate = null;

        // Each listener holds the activity through the captured target, so clearing it on the view
        // and then dropping the View reference leaves no path from these views back to the
        // activity.
        this.ivTitleBackView.setOnClickListener(null);
        this.ivTitleBackView = null;
        this.tvTitleMoreView.setOnClickListener(null);
        this.tvTitleMoreView = null;
        this.changeMouldView.setOnClickListener(null);
        this.changeMouldView = null;
        this.tvStorageSmsCountView.setOnClickListener(null);
        this.tvStorageSmsCountView = null;
        this.scanView.setOnClickListener(null);
        this.scanView = null;
        this.listSizeView.setOnClickListener(null);
        this.listSizeView = null;
        this.emptySmsLayoutView.setOnClickListener(null);
        this.emptySmsLayoutView = null;
        this.signLayoutView.setOnClickListener(null);
        this.signLayoutView = null;
        this.timeLayoutView.setOnClickListener(null);
        this.timeLayoutView = null;
        this.notifyLayoutView.setOnClickListener(null);
        this.notifyLayoutView = null;
        this.smsContentLayoutView.setOnClickListener(null);
        this.smsContentLayoutView = null;
        this.smsSignLayoutView.setOnClickListener(null);
        this.smsSignLayoutView = null;
        this.yunhuContentLayoutView.setOnClickListener(null);
        this.yunhuContentLayoutView = null;
        this.ivSendYunhuPlayView.setOnClickListener(null);
        this.ivSendYunhuPlayView = null;
        this.llSendYunhuTemplateView.setOnClickListener(null);
        this.llSendYunhuTemplateView = null;
        // yunhuTitleLayout has no activity field, so this is the only cleanup it gets.
        this.yunhuTitleLayoutView.setOnClickListener(null);
        this.yunhuTitleLayoutView = null;
    }
}
