/*
 * Connects StoragePhotoResultActivity's annotated fields and its submit handler to views found
 * under a root view, and undoes that on unbind. The constructor looks up three title views and the
 * submit button, failing at once if any is missing or has the wrong type. It sends submit clicks
 * through a debouncing listener to the activity's onClick. unbind clears the activity's fields and
 * the button's listener, and it can succeed only once per binding.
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

public class StoragePhotoResultActivity_ViewBinding implements Unbinder {
	private StoragePhotoResultActivity target;

	/**
	 * The submit button is kept here so that unbind can detach its listener later.
	 */
	private View viewPhotoResultSubmit;

	@UiThread
	public StoragePhotoResultActivity_ViewBinding(StoragePhotoResultActivity target) {
		// The window's decor view is the search root, so the activity's layout must already be
		// inflated when this runs.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public StoragePhotoResultActivity_ViewBinding(final StoragePhotoResultActivity target, View source) {
		this.target = target;

		View view;
		target.ivTitleBack = Utils.findRequiredViewAsType(source, R.id.iv_title_back1, "field 'ivTitleBack'", ImageView.class);
		target.tvTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc'", TextView.class);
		target.tvTitleMore = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tvTitleMore'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_photo_result_submit, "method 'onClick'");
		viewPhotoResultSubmit = view;
		// The debouncing listener filters rapid repeat taps, so a quick double tap does not call
		// onClick, and therefore finish, twice.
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
		StoragePhotoResultActivity target = this.target;
		// Setting target to null first marks the binding as cleared, so a second unbind call
		// throws here instead of touching fields that are already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivTitleBack = null;
		target.tvTitleDesc = null;
		target.tvTitleMore = null;

		viewPhotoResultSubmit.setOnClickListener(null);
		viewPhotoResultSubmit = null;
	}
}
