/*
 * Connects ScanPhoneActivity to its layout. The constructor looks up ten views by id, stores eight
 * of them in the activity's fields, and gives six of them a debounced listener that forwards to
 * the activity's onClick. Four views are both stored and clickable, four are only stored, and two
 * are only clickable. All six listeners pass the clicked view itself, so the single onClick
 * receives the view it must act on. unbind nulls the eight fields, removes all six listeners, and
 * throws if the bindings were already cleared.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.valtetor.kdn.zxingocr.ocr.camera.ViewfinderView;

public class ScanPhoneActivity_ViewBinding implements Unbinder {
  private ScanPhoneActivity target;

  /**
   * Each of these six View fields holds one clickable view so that unbind can detach its listener.
   * They are separate from the typed fields set on the activity.
   */
  private View scanPhoneDescView;

  private View scanPhoneMoreView;

  private View phoneRecogView;

  private View phoneRecogAgainView;

  private View scanPhoneBackView;

  private View scanPhoneStochView;

  @UiThread
  public ScanPhoneActivity_ViewBinding(ScanPhoneActivity target) {
    // Without a root view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanPhoneActivity_ViewBinding(final ScanPhoneActivity target, View source) {
    this.target = target;

    View view;
    // For views that are both a field and a click target, the view is found once. castView then
    // checks that it is a TextView before storing it, and that same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_sendsms_scan_phone_desc, "field 'tv_sendsms_scan_phone_desc' and method 'onClick'");
    target.tv_sendsms_scan_phone_desc = Utils.castView(view, R.id.tv_sendsms_scan_phone_desc, "field 'tv_sendsms_scan_phone_desc'", TextView.class);
    scanPhoneDescView = view;
    // The listener forwards the clicked view, not a fixed id, so the activity's onClick decides
    // the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sendsms_scan_phone_more, "field 'tv_sendsms_scan_phone_more' and method 'onClick'");
    target.tv_sendsms_scan_phone_more = Utils.castView(view, R.id.tv_sendsms_scan_phone_more, "field 'tv_sendsms_scan_phone_more'", TextView.class);
    scanPhoneMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These four views get no click handling here and are only assigned to fields. ViewfinderView
    // is imported from the ocr camera package rather than the Android SDK.
    target.rl_preview_sendsms_scan_phone = Utils.findRequiredViewAsType(source, R.id.rl_preview_sendsms_scan_phone, "field 'rl_preview_sendsms_scan_phone'", RelativeLayout.class);
    target.viewfinder_sendsms_scan_phone = Utils.findRequiredViewAsType(source, R.id.viewfinder_sendsms_scan_phone, "field 'viewfinder_sendsms_scan_phone'", ViewfinderView.class);
    target.iv_scan_phone_image = Utils.findRequiredViewAsType(source, R.id.iv_scan_phone_image, "field 'iv_scan_phone_image'", ImageView.class);
    target.ll_sendsms_scan_phones = Utils.findRequiredViewAsType(source, R.id.ll_sendsms_scan_phones, "field 'll_sendsms_scan_phones'", LinearLayout.class);
    // The two recognition buttons follow the same find, cast and listen steps as the description
    // view above.
    view = Utils.findRequiredView(source, R.id.tv_storage_sms_phone_recog, "field 'tv_storage_sms_phone_recog' and method 'onClick'");
    target.tv_storage_sms_phone_recog = Utils.castView(view, R.id.tv_storage_sms_phone_recog, "field 'tv_storage_sms_phone_recog'", TextView.class);
    phoneRecogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_storage_sms_phone_recog_again, "field 'tv_storage_sms_phone_recog_again' and method 'onClick'");
    target.tv_storage_sms_phone_recog_again = Utils.castView(view, R.id.tv_storage_sms_phone_recog_again, "field 'tv_storage_sms_phone_recog_again'", TextView.class);
    phoneRecogAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back icon and iv_scan_phone_stoch are not stored on the activity. Only these local
    // fields keep them, for use in unbind.
    view = Utils.findRequiredView(source, R.id.iv_sendsms_scan_phone_back, "method 'onClick'");
    scanPhoneBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan_phone_stoch, "method 'onClick'");
    scanPhoneStochView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanPhoneActivity target = this.target;
    // target is set to null first, so a second unbind throws IllegalStateException instead of
    // touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views once unbinding is done.
    target.tv_sendsms_scan_phone_desc = null;
    target.tv_sendsms_scan_phone_more = null;
    target.rl_preview_sendsms_scan_phone = null;
    target.viewfinder_sendsms_scan_phone = null;
    target.iv_scan_phone_image = null;
    target.ll_sendsms_scan_phones = null;
    target.tv_storage_sms_phone_recog = null;
    target.tv_storage_sms_phone_recog_again = null;

    // Listeners are removed one by one before each reference is dropped. Any view skipped here
    // would keep a listener that still refers to the activity.
    scanPhoneDescView.setOnClickListener(null);
    scanPhoneDescView = null;
    scanPhoneMoreView.setOnClickListener(null);
    scanPhoneMoreView = null;
    phoneRecogView.setOnClickListener(null);
    phoneRecogView = null;
    phoneRecogAgainView.setOnClickListener(null);
    phoneRecogAgainView = null;
    scanPhoneBackView.setOnClickListener(null);
    scanPhoneBackView = null;
    scanPhoneStochView.setOnClickListener(null);
    scanPhoneStochView = null;
  }
}
