/*
 * Connects a StorageInScanActivity to the views of its layout and later disconnects it. The
 * constructor looks up each view by id and stores it in the activity's field, checking its type on
 * the way. It also gives 22 views a debounced click listener, and every listener calls the
 * activity's single onClick(View). Those 22 views are also kept in this object's own fields,
 * because unbind needs them to detach the listeners. unbind then nulls all 41 activity fields, so
 * one instance serves exactly one bind/unbind cycle.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.speechnew.SpeechView;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

/**
 * Holds two kinds of state: the bound activity, and every view that received a click listener. A
 * view that only fills an activity field is not kept here, because unbind reaches it through the
 * activity.
 */
public class StorageInScanActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled at the start of unbind. A null value marks the bindings as
   * cleared, which is what makes a second unbind call throw.
   */
  private StorageInScanActivity target;

  /**
   * Each view* field mirrors one view that received a click listener in the constructor. unbind
   * uses these fields to remove the listeners. Some of these views, such as the back button, have
   * no activity field at all, so this object holds the only reference used to detach them.
   */
  private View viewTvStorageInScanDesc;

  private View viewTvStorageInScanMore;

  private View viewEtStorageScanPickcodeClip;

  private View viewTvStorageScanPhoneUser;

  private View viewIvDeleteScanPhone;

  private View viewRlStorageInWaybillBrand;

  private View viewTvStorageInPhoneLast;

  private View viewIvDeleteScanWaybill;

  private View viewRlStorageInBelongs;

  private View viewTvStorageInScanNote;

  private View viewIvStorageInScanStoch;

  private View viewIvStorageInScanBack;

  private View viewTvStorageInPhoneRescan;

  private View viewTvStorageInContinueScan;

  private View viewClStoragePickcode;

  private View viewTvStorageInWaybillRescan;

  private View viewLlWaybillBrandAuto;

  private View viewRlStorageInScanOther;

  private View viewRlStorageScanType;

  private View viewClStorageScanData;

  private View viewTvStorageInPickcodeType;

  private View viewIvBsSpecialPhone;

  /**
   * Convenience constructor for binding straight to the activity's own window.
   */
  @UiThread
  public StorageInScanActivity_ViewBinding(StorageInScanActivity target) {
    // Uses the window's decor view as the search root. The activity must already have called
    // setContentView; otherwise the required lookups find no view for their ids and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageInScanActivity_ViewBinding(final StorageInScanActivity target, View source) {
    this.target = target;

    View view;
    // For a view that only needs a field, findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.rl_storage_in_scan_title = Utils.findRequiredViewAsType(source, R.id.rl_storage_in_scan_title, "field 'rl_storage_in_scan_title'", RelativeLayout.class);
    // For a view that needs both a field and a click handler, the lookup is split into three
    // steps. findRequiredView fetches the plain View, castView type-checks it into the activity
    // field, and the plain reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_storage_in_scan_desc, "field 'tv_storage_in_scan_desc' and method 'onClick'");
    target.tv_storage_in_scan_desc = Utils.castView(view, R.id.tv_storage_in_scan_desc, "field 'tv_storage_in_scan_desc'", TextView.class);
    viewTvStorageInScanDesc = view;
    // DebouncingOnClickListener drops a click that arrives before the previous debounced click has
    // been handled on the main thread. A quick double tap therefore reaches onClick only once,
    // across all of these listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All 22 listeners forward to the same onClick(View). The activity has to tell the sources
        // apart by v.getId(); the listener adds nothing else.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_in_scan_more, "field 'tv_storage_in_scan_more' and method 'onClick'");
    target.tv_storage_in_scan_more = Utils.castView(view, R.id.tv_storage_in_scan_more, "field 'tv_storage_in_scan_more'", TextView.class);
    viewTvStorageInScanMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The preview surface and viewfinder bound here are field-only views and receive no click
    // listener.
    target.rl_storage_in_waybill = Utils.findRequiredViewAsType(source, R.id.rl_storage_in_waybill, "field 'rl_storage_in_waybill'", RelativeLayout.class);
    target.preview_storage_in_scan = Utils.findRequiredViewAsType(source, R.id.preview_storage_in_scan, "field 'preview_storage_in_scan'", SurfaceView.class);
    target.viewfinder_storage_in_scan = Utils.findRequiredViewAsType(source, R.id.viewfinder_storage_in_scan, "field 'viewfinder_storage_in_scan'", ViewfinderView.class);
    target.iv_storage_scan_phone_image = Utils.findRequiredViewAsType(source, R.id.iv_storage_scan_phone_image, "field 'iv_storage_scan_phone_image'", ImageView.class);
    target.et_storage_scan_phone_clip = Utils.findRequiredViewAsType(source, R.id.et_storage_scan_phone_clip, "field 'et_storage_scan_phone_clip'", EditText.class);
    target.et_storage_scan_waybill_clip = Utils.findRequiredViewAsType(source, R.id.et_storage_scan_waybill_clip, "field 'et_storage_scan_waybill_clip'", EditText.class);
    // The pick-code input box is an EditText that also takes clicks. Its field is typed EditText,
    // while the kept reference stays a plain View.
    view = Utils.findRequiredView(source, R.id.et_storage_scan_pickcode_clip, "field 'et_storage_scan_pickcode_clip' and method 'onClick'");
    target.et_storage_scan_pickcode_clip = Utils.castView(view, R.id.et_storage_scan_pickcode_clip, "field 'et_storage_scan_pickcode_clip'", EditText.class);
    viewEtStorageScanPickcodeClip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_scan_phone_user, "field 'tv_storage_scan_phone_user' and method 'onClick'");
    target.tv_storage_scan_phone_user = Utils.castView(view, R.id.tv_storage_scan_phone_user, "field 'tv_storage_scan_phone_user'", TextView.class);
    viewTvStorageScanPhoneUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is bound as a plain View without any cast, so any view class with this id is
    // accepted.
    target.view_storage_scan_phone_devider = Utils.findRequiredView(source, R.id.view_storage_scan_phone_devider, "field 'view_storage_scan_phone_devider'");
    target.et_storage_scan_phone_last = Utils.findRequiredViewAsType(source, R.id.et_storage_scan_phone_last, "field 'et_storage_scan_phone_last'", EditText.class);
    // The voice input control must be a SpeechView in the layout. Any other class with this id
    // makes the cast check fail.
    target.iv_storage_input_phone_voice = Utils.findRequiredViewAsType(source, R.id.iv_storage_input_phone_voice, "field 'iv_storage_input_phone_voice'", SpeechView.class);
    view = Utils.findRequiredView(source, R.id.iv_delete_scan_phone, "field 'iv_delete_scan_phone' and method 'onClick'");
    target.iv_delete_scan_phone = Utils.castView(view, R.id.iv_delete_scan_phone, "field 'iv_delete_scan_phone'", ImageView.class);
    viewIvDeleteScanPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_storage_in_waybill_brand, "field 'rl_storage_in_waybill_brand' and method 'onClick'");
    target.rl_storage_in_waybill_brand = Utils.castView(view, R.id.rl_storage_in_waybill_brand, "field 'rl_storage_in_waybill_brand'", RelativeLayout.class);
    viewRlStorageInWaybillBrand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The brand row's inner icon and text are field-only, while their parent row just above is the
    // one that receives the click.
    target.iv_storage_in_waybill_brand = Utils.findRequiredViewAsType(source, R.id.iv_storage_in_waybill_brand, "field 'iv_storage_in_waybill_brand'", ImageView.class);
    target.tv_storage_in_waybill_brand = Utils.findRequiredViewAsType(source, R.id.tv_storage_in_waybill_brand, "field 'tv_storage_in_waybill_brand'", TextView.class);
    target.iv_storage_in_waybill_ash = Utils.findRequiredViewAsType(source, R.id.iv_storage_in_waybill_ash, "field 'iv_storage_in_waybill_ash'", ImageView.class);
    target.rl_storage_in_scan_other_info = Utils.findRequiredViewAsType(source, R.id.rl_storage_in_scan_other_info, "field 'rl_storage_in_scan_other_info'", RelativeLayout.class);
    target.iv_storage_in_scan_other = Utils.findRequiredViewAsType(source, R.id.iv_storage_in_scan_other, "field 'iv_storage_in_scan_other'", ImageView.class);
    target.iv_storage_in_belong_right = Utils.findRequiredViewAsType(source, R.id.iv_storage_in_belong_right, "field 'iv_storage_in_belong_right'", ImageView.class);
    target.iv_storage_scan_type = Utils.findRequiredViewAsType(source, R.id.iv_storage_scan_type, "field 'iv_storage_scan_type'", ImageView.class);
    target.tv_waybill_brand_auto = Utils.findRequiredViewAsType(source, R.id.tv_waybill_brand_auto, "field 'tv_waybill_brand_auto'", TextView.class);
    target.iv_waybill_brand_auto = Utils.findRequiredViewAsType(source, R.id.iv_waybill_brand_auto, "field 'iv_waybill_brand_auto'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_storage_in_phone_last, "field 'tv_storage_in_phone_last' and method 'onClick'");
    target.tv_storage_in_phone_last = Utils.castView(view, R.id.tv_storage_in_phone_last, "field 'tv_storage_in_phone_last'", TextView.class);
    viewTvStorageInPhoneLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_scan_waybill, "field 'iv_delete_scan_waybill' and method 'onClick'");
    target.iv_delete_scan_waybill = Utils.castView(view, R.id.iv_delete_scan_waybill, "field 'iv_delete_scan_waybill'", ImageView.class);
    viewIvDeleteScanWaybill = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_storage_input_waybill_voice = Utils.findRequiredViewAsType(source, R.id.iv_storage_input_waybill_voice, "field 'iv_storage_input_waybill_voice'", SpeechView.class);
    // The phone list RecyclerView is only bound here; setting its adapter and layout manager is
    // left to the activity.
    target.rv_storage_phone_list = Utils.findRequiredViewAsType(source, R.id.rv_storage_phone_list, "field 'rv_storage_phone_list'", RecyclerView.class);
    target.tv_storage_scan_type_right = Utils.findRequiredViewAsType(source, R.id.tv_storage_scan_type_right, "field 'tv_storage_scan_type_right'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_storage_in_belongs, "field 'rl_storage_in_belongs' and method 'onClick'");
    target.rl_storage_in_belongs = Utils.castView(view, R.id.rl_storage_in_belongs, "field 'rl_storage_in_belongs'", RelativeLayout.class);
    viewRlStorageInBelongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_storage_in_belongs = Utils.findRequiredViewAsType(source, R.id.tv_storage_in_belongs, "field 'tv_storage_in_belongs'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_storage_in_scan_note, "field 'tv_storage_in_scan_note' and method 'onClick'");
    target.tv_storage_in_scan_note = Utils.castView(view, R.id.tv_storage_in_scan_note, "field 'tv_storage_in_scan_note'", TextView.class);
    viewTvStorageInScanNote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_current_scan_type = Utils.findRequiredViewAsType(source, R.id.iv_current_scan_type, "field 'iv_current_scan_type'", ImageView.class);
    // Unlike most fields, settingsLayout, llBottomInfo and llBsSpecialPhone use names that differ
    // from their ids. The error description names the field, not the id.
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settings_layout, "field 'settingsLayout'", RelativeLayout.class);
    target.llBottomInfo = Utils.findRequiredViewAsType(source, R.id.ll_bottom_info, "field 'llBottomInfo'", LinearLayout.class);
    target.llBsSpecialPhone = Utils.findRequiredViewAsType(source, R.id.ll_bs_special_phone, "field 'llBsSpecialPhone'", LinearLayout.class);
    target.tv_storage_phone_pre = Utils.findRequiredViewAsType(source, R.id.tv_storage_phone_pre, "field 'tv_storage_phone_pre'", TextView.class);
    target.tv_storage_phone_last = Utils.findRequiredViewAsType(source, R.id.tv_storage_phone_last, "field 'tv_storage_phone_last'", TextView.class);
    target.view_special_phone = Utils.findRequiredView(source, R.id.view_special_phone, "field 'view_special_phone'");
    // Here too the field name ivStorageInScanStoch differs from its id, and the message uses the
    // field name.
    view = Utils.findRequiredView(source, R.id.iv_storage_in_scan_stoch, "field 'ivStorageInScanStoch' and method 'onClick'");
    target.ivStorageInScanStoch = Utils.castView(view, R.id.iv_storage_in_scan_stoch, "field 'ivStorageInScanStoch'", ImageView.class);
    viewIvStorageInScanStoch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, the views take only a click handler. The description names just the method,
    // and none of these views is stored in the activity.
    view = Utils.findRequiredView(source, R.id.iv_storage_in_scan_back, "method 'onClick'");
    viewIvStorageInScanBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_in_phone_rescan, "method 'onClick'");
    viewTvStorageInPhoneRescan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_in_continue_scan, "method 'onClick'");
    viewTvStorageInContinueScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This container with id cl_storage_pickcode gets its own listener in addition to the
    // pick-code EditText inside its name. Both listeners call the same onClick, so the activity's
    // switch must handle both ids.
    view = Utils.findRequiredView(source, R.id.cl_storage_pickcode, "method 'onClick'");
    viewClStoragePickcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_in_waybill_rescan, "method 'onClick'");
    viewTvStorageInWaybillRescan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_waybill_brand_auto, "method 'onClick'");
    viewLlWaybillBrandAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_storage_in_scan_other, "method 'onClick'");
    viewRlStorageInScanOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_storage_scan_type, "method 'onClick'");
    viewRlStorageScanType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_storage_scan_data, "method 'onClick'");
    viewClStorageScanData = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_in_pickcode_type, "method 'onClick'");
    viewTvStorageInPickcodeType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last binding: the special-phone button. Only the LinearLayout around it was stored as a
    // field earlier.
    view = Utils.findRequiredView(source, R.id.iv_bs_special_phone, "method 'onClick'");
    viewIvBsSpecialPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every binding made by the constructor; it must be called at most once per instance.
   */
  @Override
  @CallSuper
  public void unbind() {
    StorageInScanActivity target = this.target;
    // A second call finds target already null and throws, so callers must not unbind twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The instance is marked cleared before the fields are nulled, using the local copy of target
    // taken just above.
    this.target = null;

    // Nulls all 41 activity fields so the activity stops referencing its views. Activity code that
    // reads any of these fields after unbind gets a NullPointerException.
    target.rl_storage_in_scan_title = null;
    target.tv_storage_in_scan_desc = null;
    target.tv_storage_in_scan_more = null;
    target.rl_storage_in_waybill = null;
    target.preview_storage_in_scan = null;
    target.viewfinder_storage_in_scan = null;
    target.iv_storage_scan_phone_image = null;
    target.et_storage_scan_phone_clip = null;
    target.et_storage_scan_waybill_clip = null;
    target.et_storage_scan_pickcode_clip = null;
    target.tv_storage_scan_phone_user = null;
    target.view_storage_scan_phone_devider = null;
    target.et_storage_scan_phone_last = null;
    target.iv_storage_input_phone_voice = null;
    target.iv_delete_scan_phone = null;
    target.rl_storage_in_waybill_brand = null;
    target.iv_storage_in_waybill_brand = null;
    target.tv_storage_in_waybill_brand = null;
    target.iv_storage_in_waybill_ash = null;
    target.rl_storage_in_scan_other_info = null;
    target.iv_storage_in_scan_other = null;
    target.iv_storage_in_belong_right = null;
    target.iv_storage_scan_type = null;
    target.tv_waybill_brand_auto = null;
    target.iv_waybill_brand_auto = null;
    target.tv_storage_in_phone_last = null;
    target.iv_delete_scan_waybill = null;
    target.iv_storage_input_waybill_voice = null;
    target.rv_storage_phone_list = null;
    target.tv_storage_scan_type_right = null;
    target.rl_storage_in_belongs = null;
    target.tv_storage_in_belongs = null;
    target.tv_storage_in_scan_note = null;
    target.iv_current_scan_type = null;
    target.settingsLayout = null;
    target.llBottomInfo = null;
    target.llBsSpecialPhone = null;
    target.tv_storage_phone_pre = null;
    target.tv_storage_phone_last = null;
    target.view_special_phone = null;
    target.ivStorageInScanStoch = null;

    // Detaches each click listener before dropping the view reference. The anonymous listeners
    // capture the activity, so leaving them attached would keep it reachable from the views.
    viewTvStorageInScanDesc.setOnClickListener(null);
    viewTvStorageInScanDesc = null;
    viewTvStorageInScanMore.setOnClickListener(null);
    viewTvStorageInScanMore = null;
    viewEtStorageScanPickcodeClip.setOnClickListener(null);
    viewEtStorageScanPickcodeClip = null;
    viewTvStorageScanPhoneUser.setOnClickListener(null);
    viewTvStorageScanPhoneUser = null;
    viewIvDeleteScanPhone.setOnClickListener(null);
    viewIvDeleteScanPhone = null;
    viewRlStorageInWaybillBrand.setOnClickListener(null);
    viewRlStorageInWaybillBrand = null;
    viewTvStorageInPhoneLast.setOnClickListener(null);
    viewTvStorageInPhoneLast = null;
    viewIvDeleteScanWaybill.setOnClickListener(null);
    viewIvDeleteScanWaybill = null;
    viewRlStorageInBelongs.setOnClickListener(null);
    viewRlStorageInBelongs = null;
    viewTvStorageInScanNote.setOnClickListener(null);
    viewTvStorageInScanNote = null;
    viewIvStorageInScanStoch.setOnClickListener(null);
    viewIvStorageInScanStoch = null;
    // Views bound only for clicks are released here as well, because this object is their sole
    // handle.
    viewIvStorageInScanBack.setOnClickListener(null);
    viewIvStorageInScanBack = null;
    viewTvStorageInPhoneRescan.setOnClickListener(null);
    viewTvStorageInPhoneRescan = null;
    viewTvStorageInContinueScan.setOnClickListener(null);
    viewTvStorageInContinueScan = null;
    viewClStoragePickcode.setOnClickListener(null);
    viewClStoragePickcode = null;
    viewTvStorageInWaybillRescan.setOnClickListener(null);
    viewTvStorageInWaybillRescan = null;
    viewLlWaybillBrandAuto.setOnClickListener(null);
    viewLlWaybillBrandAuto = null;
    viewRlStorageInScanOther.setOnClickListener(null);
    viewRlStorageInScanOther = null;
    viewRlStorageScanType.setOnClickListener(null);
    viewRlStorageScanType = null;
    viewClStorageScanData.setOnClickListener(null);
    viewClStorageScanData = null;
    viewTvStorageInPickcodeType.setOnClickListener(null);
    viewTvStorageInPickcodeType = null;
    // Final pair: after this line, every view* field is null and the instance holds no references.
    viewIvBsSpecialPhone.setOnClickListener(null);
    viewIvBsSpecialPhone = null;
  }
}
