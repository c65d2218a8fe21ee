/*
 * Binds the batch storage-entry screen's views to fields on a StorageInBatchActivity and forwards
 * their clicks to its onViewClicked(View). It builds on ScanLibraryActivity_ViewBinding. The
 * constructor first lets the base binding attach its own views, then finds, casts and assigns this
 * screen's views. It puts debouncing click listeners on the interactive ones and keeps references
 * to those views. unbind() reverses the work in the opposite order: this screen's fields and
 * listeners go first, then the base binding's teardown runs last. Like other ButterKnife bindings
 * it may be unbound only once.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.SpeechView;
import com.syvetra.posthouse.view.SwitchButton;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

/**
 * Subclass of the base scan screen's binding, so one instance covers the views of both the base
 * activity class and this subclass.
 */
public class StorageInBatchActivity_ViewBinding extends ScanLibraryActivity_ViewBinding {
  /**
   * A separate reference typed as the subclass lets this binding write StorageInBatchActivity's
   * fields without casting; it is also the already-unbound marker for this level.
   */
  private StorageInBatchActivity target;

  /**
   * Each of these view fields is kept only so unbind() can remove the listener set on that view.
   */
  private View viewTitleBack;

  private View viewTitleSubmit;

  private View viewBrandIcon;

  private View viewIconTriangle;

  private View viewPickCode;

  private View viewIvPickCode;

  private View viewScanBrand;

  private View viewScanPhone;

  private View viewCleanWaybill;

  private View viewCleanPhone;

  private View viewTitleLight;

  @UiThread
  public StorageInBatchActivity_ViewBinding(StorageInBatchActivity target) {
    // Uses the decor view as the search root, so this must be called after the content view is in
    // place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageInBatchActivity_ViewBinding(final StorageInBatchActivity target, View source) {
    // The base binding runs first, so a missing or mistyped base view throws before any of this
    // screen's views are touched.
    super(target, source);

    this.target = target;

    View view;
    // If iv_title_back is missing, findRequiredView throws IllegalStateException, and this text in
    // the message names both the field and the click method that required it.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "field 'mTitleBack' and method 'onViewClicked'");
    target.mTitleBack = Utils.castView(view, R.id.iv_title_back, "field 'mTitleBack'", ImageView.class);
    viewTitleBack = view;
    // The listener captures the final constructor argument and calls it on each click until
    // unbind() clears the listener; debouncing suppresses a second click that arrives before the
    // next main-thread frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only or input views like this one get a field but no listener, so unbind() only
    // nulls them and keeps no extra reference.
    target.mTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_title_desc, "field 'mTitleDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_submit, "field 'mTitleSubmit' and method 'onViewClicked'");
    target.mTitleSubmit = Utils.castView(view, R.id.tv_title_submit, "field 'mTitleSubmit'", TextView.class);
    viewTitleSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtWaybill = Utils.findRequiredViewAsType(source, R.id.et_Waybill, "field 'mEtWaybill'", EditText.class);
    // The brand icon and the triangle next to it both route to onViewClicked, so the activity must
    // tell them apart by the view's id.
    view = Utils.findRequiredView(source, R.id.iv_icon, "field 'mIvBrandIcon' and method 'onViewClicked'");
    target.mIvBrandIcon = Utils.castView(view, R.id.iv_icon, "field 'mIvBrandIcon'", ImageView.class);
    viewBrandIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_icon_triangle, "field 'mIvIconTriangle' and method 'onViewClicked'");
    target.mIvIconTriangle = Utils.castView(view, R.id.iv_icon_triangle, "field 'mIvIconTriangle'", ImageView.class);
    viewIconTriangle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pick code text and its image below are separate click targets with their own listeners
    // and their own references here.
    view = Utils.findRequiredView(source, R.id.tv_pick_code, "field 'mPickCode' and method 'onViewClicked'");
    target.mPickCode = Utils.castView(view, R.id.tv_pick_code, "field 'mPickCode'", TextView.class);
    viewPickCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pick_code, "field 'mIvPickCode' and method 'onViewClicked'");
    target.mIvPickCode = Utils.castView(view, R.id.iv_pick_code, "field 'mIvPickCode'", ImageView.class);
    viewIvPickCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mReyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycleview, "field 'mReyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_scan_brand, "field 'mScanBrand' and method 'onViewClicked'");
    target.mScanBrand = Utils.castView(view, R.id.iv_scan_brand, "field 'mScanBrand'", ImageView.class);
    viewScanBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_phone, "field 'mScanPhone' and method 'onViewClicked'");
    target.mScanPhone = Utils.castView(view, R.id.iv_scan_phone, "field 'mScanPhone'", ImageView.class);
    viewScanPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Both speech views are bound only as fields; this binding adds no click handling to them.
    target.mSvWaybill = Utils.findRequiredViewAsType(source, R.id.sv_waybill, "field 'mSvWaybill'", SpeechView.class);
    target.mSvPhone = Utils.findRequiredViewAsType(source, R.id.sv_phone, "field 'mSvPhone'", SpeechView.class);
    target.mViewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'mViewfinderView'", ViewfinderView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mBatchScanDetail = Utils.findRequiredViewAsType(source, R.id.ll_batch_scan_detail, "field 'mBatchScanDetail'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_view, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.clean_waybill, "field 'mCleanWaybill' and method 'onViewClicked'");
    target.mCleanWaybill = Utils.castView(view, R.id.clean_waybill, "field 'mCleanWaybill'", ImageView.class);
    viewCleanWaybill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clean_phone, "field 'mCleanPhone' and method 'onViewClicked'");
    target.mCleanPhone = Utils.castView(view, R.id.clean_phone, "field 'mCleanPhone'", ImageView.class);
    viewCleanPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvLocalPhoneFist = Utils.findRequiredViewAsType(source, R.id.tv_local_phone_first, "field 'mTvLocalPhoneFist'", TextView.class);
    target.mTvLocalPhoneLast = Utils.findRequiredViewAsType(source, R.id.tv_local_phone_last, "field 'mTvLocalPhoneLast'", TextView.class);
    target.mEtLocalPhoneCenter = Utils.findRequiredViewAsType(source, R.id.et_local_phone_center, "field 'mEtLocalPhoneCenter'", EditText.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.mViewPlace = Utils.findRequiredView(source, R.id.view_place, "field 'mViewPlace'");
    // Here switch_button is only stored on the activity, with no click listener, so any reaction
    // to it has to be wired by the activity itself.
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'mSwitchButton'", SwitchButton.class);
    target.mTvBrandText = Utils.findRequiredViewAsType(source, R.id.tv_brand_text, "field 'mTvBrandText'", TextView.class);
    // The last clickable view; unbind() detaches listeners in the same order they were attached in
    // this constructor.
    view = Utils.findRequiredView(source, R.id.iv_title_light, "field 'mTitleLight' and method 'onViewClicked'");
    target.mTitleLight = Utils.castView(view, R.id.iv_title_light, "field 'mTitleLight'", ImageView.class);
    viewTitleLight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears only what this subclass bound, then hands off to the base binding for its own fields
   * and listeners.
   */
  @Override
  public void unbind() {
    StorageInBatchActivity target = this.target;
    // A repeated call throws here before anything else runs, so super.unbind() is not reached a
    // second time through this path.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the activity's views be collected even if the activity object
    // itself stays referenced.
    target.mTitleBack = null;
    target.mTitleDesc = null;
    target.mTitleSubmit = null;
    target.mEtWaybill = null;
    target.mIvBrandIcon = null;
    target.mIvIconTriangle = null;
    target.mPickCode = null;
    target.mIvPickCode = null;
    target.mEtPhone = null;
    target.mReyclerView = null;
    target.mScanBrand = null;
    target.mScanPhone = null;
    target.mSvWaybill = null;
    target.mSvPhone = null;
    target.mViewfinderView = null;
    target.mRootView = null;
    target.mBatchScanDetail = null;
    target.mScrollView = null;
    target.mCleanWaybill = null;
    target.mCleanPhone = null;
    target.mTvLocalPhoneFist = null;
    target.mTvLocalPhoneLast = null;
    target.mEtLocalPhoneCenter = null;
    target.mViewPlace = null;
    target.mSwitchButton = null;
    target.mTvBrandText = null;
    target.mTitleLight = null;

    // Removing each listener drops the views' hold on the anonymous classes and, through them, on
    // the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleSubmit.setOnClickListener(null);
    viewTitleSubmit = null;
    viewBrandIcon.setOnClickListener(null);
    viewBrandIcon = null;
    viewIconTriangle.setOnClickListener(null);
    viewIconTriangle = null;
    viewPickCode.setOnClickListener(null);
    viewPickCode = null;
    viewIvPickCode.setOnClickListener(null);
    viewIvPickCode = null;
    viewScanBrand.setOnClickListener(null);
    viewScanBrand = null;
    viewScanPhone.setOnClickListener(null);
    viewScanPhone = null;
    viewCleanWaybill.setOnClickListener(null);
    viewCleanWaybill = null;
    viewCleanPhone.setOnClickListener(null);
    viewCleanPhone = null;
    viewTitleLight.setOnClickListener(null);
    viewTitleLight = null;

    // Runs last, so the base binding clears its state only after this screen's teardown has
    // finished.
    super.unbind();
  }
}
