/*
 * Extends the ScanActivity binding so it also binds the four capture-control containers this
 * subclass adjusts in onCreate. The constructor binds the base views first through super, then
 * these four. unbind clears these four fields and then hands off to the base unbind, reversing the
 * binding order.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.scan.ScanActivity_ViewBinding;

public class StorageSmsScanWaybillActivity_ViewBinding extends ScanActivity_ViewBinding {
	/**
	 * This is a separate reference from the base class's, so this class can detect a repeated
	 * unbind itself.
	 */
	private StorageSmsScanWaybillActivity target;

	@UiThread
	public StorageSmsScanWaybillActivity_ViewBinding(StorageSmsScanWaybillActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public StorageSmsScanWaybillActivity_ViewBinding(StorageSmsScanWaybillActivity target, View source) {
		// The base views must be bound first, because ScanActivity's own fields come from the same
		// source view.
		super(target, source);

		this.target = target;

		target.rl_capture_flash = Utils.findRequiredViewAsType(source, R.id.rl_capture_flash, "field 'rl_capture_flash'", RelativeLayout.class);
		target.rl_capture_input_handle = Utils.findRequiredViewAsType(source, R.id.rl_capture_input_handle, "field 'rl_capture_input_handle'", RelativeLayout.class);
		target.rl_capture_input_voice = Utils.findRequiredViewAsType(source, R.id.rl_capture_input_voice, "field 'rl_capture_input_voice'", RelativeLayout.class);
		target.rl_capture_input_baqiang = Utils.findRequiredViewAsType(source, R.id.rl_capture_input_baqiang, "field 'rl_capture_input_baqiang'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		StorageSmsScanWaybillActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rl_capture_flash = null;
		target.rl_capture_input_handle = null;
		target.rl_capture_input_voice = null;
		target.rl_capture_input_baqiang = null;

		// The base unbind is called last, so the subclass fields are cleared before the base
		// releases its state.
		super.unbind();
	}
}
