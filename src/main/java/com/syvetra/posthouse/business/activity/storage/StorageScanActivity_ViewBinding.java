/*
 * Binds StorageScanActivity's two title fields and routes clicks from eight views to its single
 * onClick method. Each clickable view is looked up as a required view, kept in its own field, and
 * given a debouncing listener that forwards the click. unbind reverses this: it nulls the
 * activity's fields, removes every listener, and drops the view references. A second unbind call
 * throws.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageScanActivity_ViewBinding implements Unbinder {
	private StorageScanActivity target;

	/**
	 * There is one field per clickable view, because unbind needs each view again to clear its
	 * listener.
	 */
	private View viewTitleBack;
	private View viewTitleMore;
	private View viewIntoSms;
	private View viewIntoNoSms;
	private View viewOutScan;
	private View viewReturnedScan;
	private View viewHelpDocument;
	private View viewBottomAds;

	@UiThread
	public StorageScanActivity_ViewBinding(StorageScanActivity target) {
		// The decor view is the search root, so setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public StorageScanActivity_ViewBinding(final StorageScanActivity target, View source) {
		this.target = target;

		View view;
		// This call fails with a descriptive message if the ID is absent or is not a TextView.
		target.tv_title_desc2 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc2, "field 'tv_title_desc2'", TextView.class);
		// iv_title_more2 is both a bound field and a click source. It is found once as a plain
		// View, then cast for the field, and the same View receives the listener.
		view = Utils.findRequiredView(source, R.id.iv_title_more2, "field 'iv_title_more2' and method 'onClick'");
		target.iv_title_more2 = Utils.castView(view, R.id.iv_title_more2, "field 'iv_title_more2'", ImageView.class);
		viewTitleMore = view;
		// Every listener forwards to the same onClick, which tells the sources apart by view ID.
		// Debouncing keeps a double tap from starting two activities.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		// The back view has no field in the activity. It is looked up only to attach the click
		// handler.
		view = Utils.findRequiredView(source, R.id.iv_title_back2, "method 'onClick'");
		viewTitleBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_storage_into_sms, "method 'onClick'");
		viewIntoSms = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_storage_into_nosms, "method 'onClick'");
		viewIntoNoSms = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_storage_out_scan, "method 'onClick'");
		viewOutScan = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_storage_returned_scan, "method 'onClick'");
		viewReturnedScan = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rl_storage_help_document, "method 'onClick'");
		viewHelpDocument = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_storage_bottom_ads, "method 'onClick'");
		viewBottomAds = view;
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
		StorageScanActivity target = this.target;
		// Clearing target before the rest of the work marks the binding as used, so a repeated
		// call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// The activity's view fields become null, so the activity must not touch them after
		// unbinding.
		target.tv_title_desc2 = null;
		target.iv_title_more2 = null;

		// Listeners are removed so the views no longer hold references to the activity through the
		// anonymous listener classes.
		viewTitleMore.setOnClickListener(null);
		viewTitleMore = null;
		viewTitleBack.setOnClickListener(null);
		viewTitleBack = null;
		viewIntoSms.setOnClickListener(null);
		viewIntoSms = null;
		viewIntoNoSms.setOnClickListener(null);
		viewIntoNoSms = null;
		viewOutScan.setOnClickListener(null);
		viewOutScan = null;
		viewReturnedScan.setOnClickListener(null);
		viewReturnedScan = null;
		viewHelpDocument.setOnClickListener(null);
		viewHelpDocument = null;
		viewBottomAds.setOnClickListener(null);
		viewBottomAds = null;
	}
}
