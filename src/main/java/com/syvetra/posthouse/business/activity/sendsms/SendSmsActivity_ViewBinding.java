/*
 * Connects the send-SMS activity's layout to the activity: the constructor finds each required
 * view by id, stores it in a field on the activity, and sends clicks on nine views to the
 * activity's single onClick method. Views that receive a click listener are also kept in fields of
 * this binder so that unbind can detach them later. The binder must be built after the activity's
 * layout exists. unbind can run only once, because it clears target and each later call throws.
 */
package com.syvetra.posthouse.business.activity.sendsms;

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
 * Instances are single-use: after unbind the binder holds no target and cannot be rebound.
 */
public class SendSmsActivity_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and cleared first thing in unbind; its being null is the only sign
	 * that bindings were already released.
	 */
	private SendSmsActivity target;
	/**
	 * The nine view fields below hold only views that got a click listener, so unbind can remove
	 * those listeners; views bound only to activity fields need no entry here.
	 */
	private View viewTitleDesc1;
	private View viewTitleMore1;
	private View viewSendSmsModel;
	private View viewSendSmsBottomSend;
	private View viewSendSmsMeng;
	private View viewSendYunhuTemplate;
	private View viewTitleBack1;
	private View viewSendSmsNotify;
	private View viewSendYunhuPlay;

	@UiThread
	public SendSmsActivity_ViewBinding(SendSmsActivity target) {
		// Searches the window's decor view, so the activity's content view must already be set or
		// the first required lookup fails.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public SendSmsActivity_ViewBinding(final SendSmsActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if the id is missing from source; the description string names
		// the field and method in that error message.
		view = Utils.findRequiredView(source, R.id.tv_title_desc1, "field 'tv_title_desc1' and method 'onClick'");
		// castView checks the found view against TextView and reports a mismatch using the field
		// description rather than failing later at use.
		target.tv_title_desc1 = Utils.castView(view, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
		viewTitleDesc1 = view;
		// Every listener in this constructor forwards to the same target.onClick, so the activity
		// must tell views apart by their id; the debouncing base class keeps rapid repeated taps
		// from all being delivered.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'tv_title_more1' and method 'onClick'");
		target.tv_title_more1 = Utils.castView(view, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
		viewTitleMore1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		// findRequiredViewAsType does lookup and cast in one step for views that need a field but
		// no click handler.
		target.rl_send_sms_title_notify = Utils.findRequiredViewAsType(source, R.id.rl_send_sms_title_notify, "field 'rl_send_sms_title_notify'", RelativeLayout.class);
		target.tv_send_sms_title_notify = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_title_notify, "field 'tv_send_sms_title_notify'", TextView.class);

		view = Utils.findRequiredView(source, R.id.rl_send_sms_model, "field 'rl_send_sms_model' and method 'onClick'");
		target.rl_send_sms_model = Utils.castView(view, R.id.rl_send_sms_model, "field 'rl_send_sms_model'", RelativeLayout.class);
		viewSendSmsModel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		target.tv_send_sms_model = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_model, "field 'tv_send_sms_model'", TextView.class);
		target.tv_send_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_send_sms_count, "field 'tv_send_sms_count'", TextView.class);
		// The RecyclerView is only bound here; its adapter and layout manager are left to the
		// activity.
		target.rv_send_sms_receipters = Utils.findRequiredViewAsType(source, R.id.rv_send_sms_receipters, "field 'rv_send_sms_receipters'", RecyclerView.class);

		view = Utils.findRequiredView(source, R.id.rl_send_sms_bottom_send, "field 'rl_send_sms_bottom_send' and method 'onClick'");
		target.rl_send_sms_bottom_send = Utils.castView(view, R.id.rl_send_sms_bottom_send, "field 'rl_send_sms_bottom_send'", RelativeLayout.class);
		viewSendSmsBottomSend = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		view = Utils.findRequiredView(source, R.id.rl_send_sms_meng, "field 'rl_send_sms_meng' and method 'onClick'");
		target.rl_send_sms_meng = Utils.castView(view, R.id.rl_send_sms_meng, "field 'rl_send_sms_meng'", RelativeLayout.class);
		viewSendSmsMeng = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		view = Utils.findRequiredView(source, R.id.ll_send_yunhu_template, "field 'll_send_yunhu_template' and method 'onClick'");
		target.ll_send_yunhu_template = Utils.castView(view, R.id.ll_send_yunhu_template, "field 'll_send_yunhu_template'", LinearLayout.class);
		viewSendYunhuTemplate = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		target.tv_send_yunhu_title = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_title, "field 'tv_send_yunhu_title'", TextView.class);
		target.rl_send_yunhu_info = Utils.findRequiredViewAsType(source, R.id.rl_send_yunhu_info, "field 'rl_send_yunhu_info'", RelativeLayout.class);
		target.iv_send_yunhu_play = Utils.findRequiredViewAsType(source, R.id.iv_send_yunhu_play, "field 'iv_send_yunhu_play'", ImageView.class);
		target.tv_send_yunhu_current = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_current, "field 'tv_send_yunhu_current'", TextView.class);
		target.pb_send_yunhu_current = Utils.findRequiredViewAsType(source, R.id.pb_send_yunhu_current, "field 'pb_send_yunhu_current'", ProgressBar.class);
		target.tv_send_yunhu_total = Utils.findRequiredViewAsType(source, R.id.tv_send_yunhu_total, "field 'tv_send_yunhu_total'", TextView.class);
		target.drag_send_sms_icon = Utils.findRequiredViewAsType(source, R.id.drag_send_sms_icon, "field 'drag_send_sms_icon'", ImageView.class);
		target.send_word_count = Utils.findRequiredViewAsType(source, R.id.send_word_count, "field 'send_word_count'", TextView.class);

		// Wired for clicks only: no activity field receives this view, so the binder's own field
		// is its only reference here.
		view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
		viewTitleBack1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		view = Utils.findRequiredView(source, R.id.iv_send_sms_notify, "method 'onClick'");
		viewSendSmsNotify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});

		// Last lookup in the constructor; a missing id here still aborts binding, after all
		// earlier listeners are already attached.
		view = Utils.findRequiredView(source, R.id.ll_send_yunhu_play, "method 'onClick'");
		viewSendYunhuPlay = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onClick(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// Taking a local copy and nulling the field before any other work makes a second unbind
		// hit the null check and throw instead of touching released views.
		SendSmsActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		// All 19 activity fields assigned in the constructor are reset here; a field added to the
		// constructor needs a matching line in this list.
		target.tv_title_desc1 = null;
		target.tv_title_more1 = null;
		target.rl_send_sms_title_notify = null;
		target.tv_send_sms_title_notify = null;
		target.rl_send_sms_model = null;
		target.tv_send_sms_model = null;
		target.tv_send_sms_count = null;
		target.rv_send_sms_receipters = null;
		target.rl_send_sms_bottom_send = null;
		target.rl_send_sms_meng = null;
		target.ll_send_yunhu_template = null;
		target.tv_send_yunhu_title = null;
		target.rl_send_yunhu_info = null;
		target.iv_send_yunhu_play = null;
		target.tv_send_yunhu_current = null;
		target.pb_send_yunhu_current = null;
		target.tv_send_yunhu_total = null;
		target.drag_send_sms_icon = null;
		target.send_word_count = null;

		// Clearing each listener drops the anonymous listener that captured target, so these views
		// stop holding a path back to the activity.
		viewTitleDesc1.setOnClickListener(null);
		viewTitleDesc1 = null;

		viewTitleMore1.setOnClickListener(null);
		viewTitleMore1 = null;

		viewSendSmsModel.setOnClickListener(null);
		viewSendSmsModel = null;

		viewSendSmsBottomSend.setOnClickListener(null);
		viewSendSmsBottomSend = null;

		viewSendSmsMeng.setOnClickListener(null);
		viewSendSmsMeng = null;

		viewSendYunhuTemplate.setOnClickListener(null);
		viewSendYunhuTemplate = null;

		// These last three views were never stored on the activity, so only this binder can detach
		// their listeners.
		viewTitleBack1.setOnClickListener(null);
		viewTitleBack1 = null;

		viewSendSmsNotify.setOnClickListener(null);
		viewSendSmsNotify = null;

		viewSendYunhuPlay.setOnClickListener(null);
		viewSendYunhuPlay = null;
	}
}
