/*
 * Binds the views of StorageTakePhotoActivity from a view tree into the activity's fields and
 * routes their clicks to the activity's single onClick method. The constructor does all lookups
 * and listener wiring at once, and unbind later clears every field and listener. The fields of
 * this class keep each clicked view so unbind can detach it, including five views that the
 * activity has no field for. Call the constructor only after the layout is on the window, and call
 * unbind exactly once; a second call throws.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.CamerafinderView;
import com.syvetra.posthouse.view.ClearEditText;

public class StorageTakePhotoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null here marks the binding as already cleared.
   */
  private StorageTakePhotoActivity target;

  /**
   * Each of the ten view fields keeps a clicked view only so unbind can remove its listener; the
   * last five (back, scan, flash, brand set, scan continue) exist only here.
   */
  private View viewTakePhotoStoch;

  private View viewTakePhotoMore;

  private View viewTakePhotoUser;

  private View viewTakePhotoRecogAgain;

  private View viewTakeScanPhone;

  private View viewTakePhotoBack;

  private View viewTakePhotoScan;

  private View viewTakeOpenFlash;

  private View viewTakeBrandSet;

  private View viewTakePhotoScanContinue;

  @UiThread
  public StorageTakePhotoActivity_ViewBinding(StorageTakePhotoActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // layout; the content must already be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageTakePhotoActivity_ViewBinding(final StorageTakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException when the id is absent, using the quoted
    // description in the message, so a layout missing any of these views fails at bind time rather
    // than later.
    target.surface_storage_take_photo = Utils.findRequiredViewAsType(source, R.id.surface_storage_take_photo, "field 'surface_storage_take_photo'", SurfaceView.class);
    target.camera_finder_view_take_photo = Utils.findRequiredViewAsType(source, R.id.camera_finder_view_take_photo, "field 'camera_finder_view_take_photo'", CamerafinderView.class);
    target.tv_take_photo_desc = Utils.findRequiredViewAsType(source, R.id.tv_take_photo_desc, "field 'tv_take_photo_desc'", TextView.class);
    // Lookup and cast are split here because the same view is both stored into a field and given a
    // click listener; the description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_take_photo_stoch, "field 'iv_take_photo_stoch' and method 'onClick'");
    target.iv_take_photo_stoch = Utils.castView(view, R.id.iv_take_photo_stoch, "field 'iv_take_photo_stoch'", ImageView.class);
    viewTakePhotoStoch = view;
    // Every listener calls the same target.onClick, so the activity must tell views apart by id;
    // the debouncing base class drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_photo_more, "field 'tv_take_photo_more' and method 'onClick'");
    target.tv_take_photo_more = Utils.castView(view, R.id.tv_take_photo_more, "field 'tv_take_photo_more'", TextView.class);
    viewTakePhotoMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_take_photo_phone = Utils.findRequiredViewAsType(source, R.id.rl_take_photo_phone, "field 'rl_take_photo_phone'", RelativeLayout.class);
    // The divider is bound as a plain View, so no cast is needed and any view type in the layout
    // is accepted.
    target.view_devider_take_photo_phone = Utils.findRequiredView(source, R.id.view_devider_take_photo_phone, "field 'view_devider_take_photo_phone'");
    target.ll_take_photo_waybill = Utils.findRequiredViewAsType(source, R.id.ll_take_photo_waybill, "field 'll_take_photo_waybill'", LinearLayout.class);
    target.view_devider_take_photo_waybill = Utils.findRequiredView(source, R.id.view_devider_take_photo_waybill, "field 'view_devider_take_photo_waybill'");
    target.iv_take_photo_phone_clip = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_phone_clip, "field 'iv_take_photo_phone_clip'", ImageView.class);
    target.et_take_photo_phone_clip = Utils.findRequiredViewAsType(source, R.id.et_take_photo_phone_clip, "field 'et_take_photo_phone_clip'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_take_photo_user, "field 'tv_take_photo_user' and method 'onClick'");
    target.tv_take_photo_user = Utils.castView(view, R.id.tv_take_photo_user, "field 'tv_take_photo_user'", TextView.class);
    viewTakePhotoUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_take_photo_waybill_clip = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_waybill_clip, "field 'iv_take_photo_waybill_clip'", ImageView.class);
    target.et_take_photo_waybill_clip = Utils.findRequiredViewAsType(source, R.id.et_take_photo_waybill_clip, "field 'et_take_photo_waybill_clip'", ClearEditText.class);
    target.iv_take_photo_pickcode_clip = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_pickcode_clip, "field 'iv_take_photo_pickcode_clip'", ImageView.class);
    target.et_take_photo_pickcode_clip = Utils.findRequiredViewAsType(source, R.id.et_take_photo_pickcode_clip, "field 'et_take_photo_pickcode_clip'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_take_photo_recog_again, "field 'tv_take_photo_recog_again' and method 'onClick'");
    target.tv_take_photo_recog_again = Utils.castView(view, R.id.tv_take_photo_recog_again, "field 'tv_take_photo_recog_again'", TextView.class);
    viewTakePhotoRecogAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_scan_phone, "field 'take_scan_phone' and method 'onClick'");
    target.take_scan_phone = Utils.castView(view, R.id.take_scan_phone, "field 'take_scan_phone'", Button.class);
    viewTakeScanPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get a click handler but no activity field, so they are reachable afterwards only
    // through this binding's own fields.
    view = Utils.findRequiredView(source, R.id.iv_take_photo_back, "method 'onClick'");
    viewTakePhotoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_scan, "method 'onClick'");
    viewTakePhotoScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_open_flash, "method 'onClick'");
    viewTakeOpenFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_brand_set, "method 'onClick'");
    viewTakeBrandSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo_scan_continue, "method 'onClick'");
    viewTakePhotoScanContinue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageTakePhotoActivity target = this.target;
    // Reading target into a local before nulling the field lets the rest of the method clear the
    // activity while later calls see null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of the old layout.
    target.surface_storage_take_photo = null;
    target.camera_finder_view_take_photo = null;
    target.tv_take_photo_desc = null;
    target.iv_take_photo_stoch = null;
    target.tv_take_photo_more = null;
    target.rl_take_photo_phone = null;
    target.view_devider_take_photo_phone = null;
    target.ll_take_photo_waybill = null;
    target.view_devider_take_photo_waybill = null;
    target.iv_take_photo_phone_clip = null;
    target.et_take_photo_phone_clip = null;
    target.tv_take_photo_user = null;
    target.iv_take_photo_waybill_clip = null;
    target.et_take_photo_waybill_clip = null;
    target.iv_take_photo_pickcode_clip = null;
    target.et_take_photo_pickcode_clip = null;
    target.tv_take_photo_recog_again = null;
    target.take_scan_phone = null;

    // Removing each listener drops the anonymous classes that capture target, so the view tree
    // stops referencing the activity; this needs every view field still non-null, which holds only
    // on the first unbind.
    viewTakePhotoStoch.setOnClickListener(null);
    viewTakePhotoStoch = null;
    viewTakePhotoMore.setOnClickListener(null);
    viewTakePhotoMore = null;
    viewTakePhotoUser.setOnClickListener(null);
    viewTakePhotoUser = null;
    viewTakePhotoRecogAgain.setOnClickListener(null);
    viewTakePhotoRecogAgain = null;
    viewTakeScanPhone.setOnClickListener(null);
    viewTakeScanPhone = null;
    viewTakePhotoBack.setOnClickListener(null);
    viewTakePhotoBack = null;
    viewTakePhotoScan.setOnClickListener(null);
    viewTakePhotoScan = null;
    viewTakeOpenFlash.setOnClickListener(null);
    viewTakeOpenFlash = null;
    viewTakeBrandSet.setOnClickListener(null);
    viewTakeBrandSet = null;
    viewTakePhotoScanContinue.setOnClickListener(null);
    viewTakePhotoScanContinue = null;
  }
}
