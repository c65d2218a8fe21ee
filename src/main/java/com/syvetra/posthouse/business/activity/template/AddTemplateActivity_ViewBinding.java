/*
 * Connects AddTemplateActivity to its layout. The constructor looks up each view by id, stores ten
 * of them in the activity's package-visible fields and routes the nine clickable views to
 * activity.onClick, which switches on the view id. unbind reverses this: it nulls the activity
 * fields and detaches each listener, and it may run only once.
 */
package com.syvetra.posthouse.business.activity.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class AddTemplateActivity_ViewBinding implements Unbinder {
	/**
	 * Cleared by unbind; a null target marks the binding as already released.
	 */
	private AddTemplateActivity target;
	/**
	 * Clicked views are kept only so unbind can detach their listeners. The back, insert, preview
	 * and rule views have no activity field.
	 */
	private View tvTitleMoreView;
	private View rlSmsSignChoosedView;
	private View backView;
	private View pickupCodeView;
	private View waybillView;
	private View postPhoneView;
	private View workTimeView;
	private View previewView;
	private View countRuleView;

	@UiThread
	public AddTemplateActivity_ViewBinding(AddTemplateActivity target) {
		// Uses the window's decor view as the root, so any id in the activity's content view can
		// be found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AddTemplateActivity_ViewBinding(final AddTemplateActivity activity, View source) {
		this.target = activity;

		// findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the
		// id is missing or the view has another type. The layout and the fields must stay in step.
		activity.layout_add_sms_template = Utils.findRequiredViewAsType(source, R.id.layout_add_sms_template, "field 'layout_add_sms_template'", RelativeLayout.class);
		View view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'm_tv_more' and method 'onClick'");
		activity.m_tv_more = Utils.castView(view, R.id.tv_title_more1, "field 'm_tv_more'", TextView.class);
		tvTitleMoreView = view;
		// DebouncingOnClickListener drops further clicks on any bound view until the current one
		// has been handled, so a fast double tap reaches onClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		activity.m_tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'm_tv_title'", TextView.class);
		activity.m_et_template_title = Utils.findRequiredViewAsType(source, R.id.template_title, "field 'm_et_template_title'", EditText.class);
		activity.m_et_template_content = Utils.findRequiredViewAsType(source, R.id.et_new_content, "field 'm_et_template_content'", EditText.class);
		activity.m_tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'm_tv_desc'", TextView.class);
		activity.tv_sms_model_sign_choosed = Utils.findRequiredViewAsType(source, R.id.tv_sms_model_sign_choosed, "field 'tv_sms_model_sign_choosed'", TextView.class);
		activity.sms_content_count = Utils.findRequiredViewAsType(source, R.id.sms_content_count, "field 'sms_content_count'", TextView.class);
		view = Utils.findRequiredView(source, R.id.rl_sms_sign_choosed, "field 'rl_sms_sign_choosed' and method 'onClick'");
		activity.rl_sms_sign_choosed = Utils.castView(view, R.id.rl_sms_sign_choosed, "field 'rl_sms_sign_choosed'", RelativeLayout.class);
		rlSmsSignChoosedView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		activity.ll_sms_model_title = Utils.findRequiredViewAsType(source, R.id.ll_sms_model_title, "field 'll_sms_model_title'", LinearLayout.class);
		// Views bound only for clicks use findRequiredView with no cast and no activity field.
		view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_sms_model_pickup_code, "method 'onClick'");
		pickupCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_sms_model_waybill, "method 'onClick'");
		waybillView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_sms_model_post_phone, "method 'onClick'");
		postPhoneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_sms_model_work_time, "method 'onClick'");
		workTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.preview_template, "method 'onClick'");
		previewView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_sms_model_count_rule, "method 'onClick'");
		countRuleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				activity.onClick(p0);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AddTemplateActivity activity = this.target;
		if (activity == null) {
			// A second unbind fails fast instead of touching views of a released activity.
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared first so the binding is marked released before the fields are nulled.
		this.target = null;

		activity.layout_add_sms_template = null;
		activity.m_tv_more = null;
		activity.m_tv_title = null;
		activity.m_et_template_title = null;
		activity.m_et_template_content = null;
		activity.m_tv_desc = null;
		activity.tv_sms_model_sign_choosed = null;
		activity.sms_content_count = null;
		activity.rl_sms_sign_choosed = null;
		activity.ll_sms_model_title = null;

		// Removing the listeners stops these views from holding the anonymous listeners, which
		// reference the activity.
		tvTitleMoreView.setOnClickListener(null);
		tvTitleMoreView = null;
		rlSmsSignChoosedView.setOnClickListener(null);
		rlSmsSignChoosedView = null;
		backView.setOnClickListener(null);
		backView = null;
		pickupCodeView.setOnClickListener(null);
		pickupCodeView = null;
		waybillView.setOnClickListener(null);
		waybillView = null;
		postPhoneView.setOnClickListener(null);
		postPhoneView = null;
		workTimeView.setOnClickListener(null);
		workTimeView = null;
		previewView.setOnClickListener(null);
		previewView = null;
		countRuleView.setOnClickListener(null);
		countRuleView = null;
	}
}
