/*
 * Binds the storage capture screen's views to fields on a StorageCaptureActivity and routes their
 * clicks to its onClick(View). The constructor looks up each view by resource id, casts it to its
 * declared type and stores it on the activity. Clickable views also get a debouncing listener, and
 * their references are kept in this binding. unbind() is the matching teardown: it clears the
 * activity's fields, detaches every listener it attached, and may run only once per binding.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.SwitchButton;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

/**
 * Implements ButterKnife's Unbinder, so the owning activity can keep the returned object and call
 * unbind() once its views are no longer needed.
 */
public class StorageCaptureActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind(); a null value here is how a second unbind() call
   * is detected.
   */
  private StorageCaptureActivity target;

  /**
   * Each of these view fields exists only so unbind() can remove the click listener that the
   * constructor set on that view.
   */
  private View viewStorageCaptureDesc;

  private View viewCaptureFlash;

  private View viewAddStorage;

  private View viewSwitchButton;

  private View viewStorageButton;

  private View viewStorageCaptureBack;

  private View viewCaptureInputHandle;

  @UiThread
  public StorageCaptureActivity_ViewBinding(StorageCaptureActivity target) {
    // Searches the whole window's view tree, so it must run after the activity's content view is
    // set; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageCaptureActivity_ViewBinding(final StorageCaptureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from the tree, and the
    // quoted text goes into that message to name the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_storage_capture_desc, "field 'tv_storage_capture_desc' and method 'onClick'");
    // castView throws if the found view is not a TextView, so a layout/type mismatch fails here
    // rather than on first use.
    target.tv_storage_capture_desc = Utils.castView(view, R.id.tv_storage_capture_desc, "field 'tv_storage_capture_desc'", TextView.class);
    viewStorageCaptureDesc = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread's next posted
    // frame, and that gate is shared by all such listeners, so a quick double tap across two of
    // these views fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor parameter rather than this.target, so it keeps
        // calling the activity until unbind() detaches it.
        target.onClick(v);
      }
    });
    target.rl_storage_capture_title = Utils.findRequiredViewAsType(source, R.id.rl_storage_capture_title, "field 'rl_storage_capture_title'", RelativeLayout.class);
    target.sf_storage_capture_preview = Utils.findRequiredViewAsType(source, R.id.sf_storage_capture_preview, "field 'sf_storage_capture_preview'", SurfaceView.class);
    target.viewfinder_storage_capture = Utils.findRequiredViewAsType(source, R.id.viewfinder_storage_capture, "field 'viewfinder_storage_capture'", ViewfinderView.class);
    view = Utils.findRequiredView(source, R.id.iv_capture_flash, "field 'mCaptureFlash' and method 'onClick'");
    target.mCaptureFlash = Utils.castView(view, R.id.iv_capture_flash, "field 'mCaptureFlash'", ImageView.class);
    viewCaptureFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mStorageScanWaybilRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_storage_scan_waybill, "field 'mStorageScanWaybilRecycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_storage, "field 'mAddStorage' and method 'onClick'");
    target.mAddStorage = Utils.castView(view, R.id.iv_add_storage, "field 'mAddStorage'", ImageView.class);
    viewAddStorage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_button, "field 'mSwitchButton' and method 'onClick'");
    target.mSwitchButton = Utils.castView(view, R.id.switch_button, "field 'mSwitchButton'", SwitchButton.class);
    viewSwitchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_button, "field 'mTvStorageButton' and method 'onClick'");
    target.mTvStorageButton = Utils.castView(view, R.id.tv_storage_button, "field 'mTvStorageButton'", TextView.class);
    viewStorageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvSwitchText = Utils.findRequiredViewAsType(source, R.id.tv_switch_text, "field 'mTvSwitchText'", TextView.class);
    // The back control and the manual-input text below are bound only for clicks: no field on the
    // activity receives them, so unbind() only removes their listeners.
    view = Utils.findRequiredView(source, R.id.iv_storage_capture_back, "method 'onClick'");
    viewStorageCaptureBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_capture_input_handle, "method 'onClick'");
    viewCaptureInputHandle = view;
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
    StorageCaptureActivity target = this.target;
    // A second unbind() on the same binding lands here, because the first call nulled the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other teardown step, so the binding counts as unbound even if a later
    // line throws.
    this.target = null;

    target.tv_storage_capture_desc = null;
    target.rl_storage_capture_title = null;
    target.sf_storage_capture_preview = null;
    target.viewfinder_storage_capture = null;
    target.mCaptureFlash = null;
    target.mStorageScanWaybilRecycleView = null;
    target.mAddStorage = null;
    target.mSwitchButton = null;
    target.mTvStorageButton = null;
    target.mTvSwitchText = null;

    // Detaching the listeners stops the views from holding the anonymous classes, and through them
    // the activity, after unbind.
    viewStorageCaptureDesc.setOnClickListener(null);
    viewStorageCaptureDesc = null;
    viewCaptureFlash.setOnClickListener(null);
    viewCaptureFlash = null;
    viewAddStorage.setOnClickListener(null);
    viewAddStorage = null;
    viewSwitchButton.setOnClickListener(null);
    viewSwitchButton = null;
    viewStorageButton.setOnClickListener(null);
    viewStorageButton = null;
    viewStorageCaptureBack.setOnClickListener(null);
    viewStorageCaptureBack = null;
    viewCaptureInputHandle.setOnClickListener(null);
    viewCaptureInputHandle = null;
  }
}
