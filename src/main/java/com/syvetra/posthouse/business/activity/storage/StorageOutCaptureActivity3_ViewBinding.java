/*
 * Connects StorageOutCaptureActivity3's view fields to the views in its layout and sends clicks on
 * ten of those views to the activity's single onViewClicked method. The constructor finds each
 * view by resource id, casts it to the field's declared type and stores it on the activity.
 * Clickable views also get a debouncing listener, and this object keeps its own reference to each
 * of them. unbind reverses that work: it drops the activity reference, nulls every bound field and
 * detaches the listeners, and it can succeed only once per binding.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

public class StorageOutCaptureActivity3_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. The constructor sets it and unbind nulls it, and
   * unbind treats null as the sign that the binding was already cleared.
   */
  private StorageOutCaptureActivity3 target;

  /**
   * Each of these View fields keeps a clickable view apart from the activity's typed field. unbind
   * nulls the activity's fields first, so these references are what let it still detach each
   * listener afterwards.
   */
  private View ivTitleBackScanView;

  private View lightView;

  private View scanOutView;

  private View cameraOutView;

  private View cancelOutView;

  private View editInputView;

  private View dismissView;

  private View commitView;

  private View takePicView;

  private View reasonLayoutView;

  /**
   * Binds against the window's decor view, so every id is searched for in the activity's whole
   * view hierarchy. setContentView must already have run, or the required lookups fail.
   */
  @UiThread
  public StorageOutCaptureActivity3_ViewBinding(StorageOutCaptureActivity3 target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up views under source. findRequiredView and findRequiredViewAsType throw an
   * IllegalStateException naming the field when an id is absent, and castView throws when the view
   * is not of the requested class. The layout and the field types must therefore agree.
   */
  @UiThread
  public StorageOutCaptureActivity3_ViewBinding(final StorageOutCaptureActivity3 target,
      View source) {
    this.target = target;

    // Scratch slot reused for each clickable view, holding it between its lookup and its listener
    // registration.
    View view;
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    // Clickable views are first looked up untyped, so the same View can be cast into the activity
    // field and also kept here for listener removal.
    view = Utils.findRequiredView(source, R.id.iv_title_back_scan, "field 'ivTitleBackScan' and method 'onViewClicked'");
    target.ivTitleBackScan = Utils.castView(view, R.id.iv_title_back_scan, "field 'ivTitleBackScan'", ImageView.class);
    ivTitleBackScanView = view;
    // Every click handler forwards the clicked view to onViewClicked, and the activity tells the
    // buttons apart by view id. The debouncing base class ignores a tap that arrives before its
    // shared enabled flag is reset on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitleDescScan = Utils.findRequiredViewAsType(source, R.id.tv_title_desc_scan, "field 'tvTitleDescScan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.light, "field 'light' and method 'onViewClicked'");
    target.light = Utils.castView(view, R.id.light, "field 'light'", ImageView.class);
    lightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llTopTitleScan = Utils.findRequiredViewAsType(source, R.id.ll_top_title_scan, "field 'llTopTitleScan'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.scan_out, "field 'scanOut' and method 'onViewClicked'");
    target.scanOut = Utils.castView(view, R.id.scan_out, "field 'scanOut'", RelativeLayout.class);
    scanOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_out, "field 'cameraOut' and method 'onViewClicked'");
    target.cameraOut = Utils.castView(view, R.id.camera_out, "field 'cameraOut'", RelativeLayout.class);
    cameraOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_out, "field 'cancelOut' and method 'onViewClicked'");
    target.cancelOut = Utils.castView(view, R.id.cancel_out, "field 'cancelOut'", RelativeLayout.class);
    cancelOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_input, "field 'editInput' and method 'onViewClicked'");
    target.editInput = Utils.castView(view, R.id.edit_input, "field 'editInput'", ImageView.class);
    editInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // From the brand image down to the pick layout, the views are display-only: they are bound but
    // get no listener.
    target.brandImg = Utils.findRequiredViewAsType(source, R.id.brand_img, "field 'brandImg'", ImageView.class);
    target.brandName = Utils.findRequiredViewAsType(source, R.id.brand_name, "field 'brandName'", TextView.class);
    target.waybillNo = Utils.findRequiredViewAsType(source, R.id.waybill_no, "field 'waybillNo'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", RelativeLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.phoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'phoneLayout'", RelativeLayout.class);
    target.pickcode = Utils.findRequiredViewAsType(source, R.id.pickcode, "field 'pickcode'", TextView.class);
    target.pickLayout = Utils.findRequiredViewAsType(source, R.id.pick_layout, "field 'pickLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'dismiss' and method 'onViewClicked'");
    target.dismiss = Utils.castView(view, R.id.dismiss, "field 'dismiss'", TextView.class);
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.showTipsLayout = Utils.findRequiredViewAsType(source, R.id.show_tips_layout, "field 'showTipsLayout'", LinearLayout.class);
    target.surfaceRoot = Utils.findRequiredViewAsType(source, R.id.surface_root, "field 'surfaceRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.take_pic, "field 'takePic' and method 'onViewClicked'");
    target.takePic = Utils.castView(view, R.id.take_pic, "field 'takePic'", ImageView.class);
    takePicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.scanImg = Utils.findRequiredViewAsType(source, R.id.scan_img, "field 'scanImg'", ImageView.class);
    target.cameraImg = Utils.findRequiredViewAsType(source, R.id.camera_img, "field 'cameraImg'", ImageView.class);
    target.cancelImg = Utils.findRequiredViewAsType(source, R.id.cancel_img, "field 'cancelImg'", ImageView.class);
    target.reasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'reasonTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reason_layout, "field 'reasonLayout' and method 'onViewClicked'");
    target.reasonLayout = Utils.castView(view, R.id.reason_layout, "field 'reasonLayout'", RelativeLayout.class);
    reasonLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Must be called at most once, after which the activity's bound fields are no longer usable.
   */
  @Override
  @CallSuper
  public void unbind() {
    StorageOutCaptureActivity3 target = this.target;
    // A second call finds target already null and throws, so fields are never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout's views.
    target.viewfinderView = null;
    target.ivTitleBackScan = null;
    target.tvTitleDescScan = null;
    target.light = null;
    target.llTopTitleScan = null;
    target.scanOut = null;
    target.cameraOut = null;
    target.cancelOut = null;
    target.editInput = null;
    target.brandImg = null;
    target.brandName = null;
    target.waybillNo = null;
    target.name = null;
    target.nameLayout = null;
    target.phone = null;
    target.phoneLayout = null;
    target.pickcode = null;
    target.pickLayout = null;
    target.dismiss = null;
    target.commit = null;
    target.showTipsLayout = null;
    target.surfaceRoot = null;
    target.takePic = null;
    target.scanImg = null;
    target.cameraImg = null;
    target.cancelImg = null;
    target.reasonTv = null;
    target.reasonLayout = null;

    // Listeners are removed through this object's saved references because the activity fields
    // were nulled above. Removing them also drops each anonymous listener, which captures the
    // activity.
    ivTitleBackScanView.setOnClickListener(null);
    ivTitleBackScanView = null;
    lightView.setOnClickListener(null);
    lightView = null;
    scanOutView.setOnClickListener(null);
    scanOutView = null;
    cameraOutView.setOnClickListener(null);
    cameraOutView = null;
    cancelOutView.setOnClickListener(null);
    cancelOutView = null;
    editInputView.setOnClickListener(null);
    editInputView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    commitView.setOnClickListener(null);
    commitView = null;
    takePicView.setOnClickListener(null);
    takePicView = null;
    reasonLayoutView.setOnClickListener(null);
    reasonLayoutView = null;
  }
}
