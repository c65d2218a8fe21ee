/*
 * Binds eight views of the SMS detail layout into fields of SmsRecordsDetailsActivity. Clicks on
 * the back icon, the call row and the send button go to its onClick, which tells them apart by
 * view id. The constructor that takes only the activity looks views up from its window's decor
 * view, so setContentView must already have run. Each clickable view is also kept here so unbind
 * can later detach its listener. unbind nulls the activity's fields, clears the three listeners,
 * and throws on a second call.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class SmsRecordsDetailsActivity_ViewBinding implements Unbinder {
  private SmsRecordsDetailsActivity target;

  /**
   * Held only for unbind; the activity's own iv_title_back5 field is nulled separately there.
   */
  private View viewTitleBack;

  /**
   * Same view as rl_sms_sender_call, kept so its listener can be removed after the field is
   * nulled.
   */
  private View viewSenderCall;

  /**
   * Same view as tv_send_new_sms, kept so its listener can be removed after the field is nulled.
   */
  private View viewSendNewSms;

  @UiThread
  public SmsRecordsDetailsActivity_ViewBinding(SmsRecordsDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsRecordsDetailsActivity_ViewBinding(final SmsRecordsDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Found once and used twice: castView assigns it to the field, and the same view gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_title_back5, "field 'iv_title_back5' and method 'onClick'");
    target.iv_title_back5 = Utils.castView(view, R.id.iv_title_back5, "field 'iv_title_back5'", ImageView.class);
    viewTitleBack = view;
    // The debouncing listener passes only the first of a rapid burst of clicks to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title_desc5 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc5, "field 'tv_title_desc5'", TextView.class);
    // iv_title_more5 is bound as a field only; it gets no click listener here.
    target.iv_title_more5 = Utils.findRequiredViewAsType(source, R.id.iv_title_more5, "field 'iv_title_more5'", ImageView.class);
    target.tv_sms_receiver_phone = Utils.findRequiredViewAsType(source, R.id.tv_sms_receiver_phone, "field 'tv_sms_receiver_phone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sms_sender_call, "field 'rl_sms_sender_call' and method 'onClick'");
    target.rl_sms_sender_call = Utils.castView(view, R.id.rl_sms_sender_call, "field 'rl_sms_sender_call'", RelativeLayout.class);
    viewSenderCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rv_sms_record_details = Utils.findRequiredViewAsType(source, R.id.rv_sms_record_details, "field 'rv_sms_record_details'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_new_sms, "field 'tv_send_new_sms' and method 'onClick'");
    target.tv_send_new_sms = Utils.castView(view, R.id.tv_send_new_sms, "field 'tv_send_new_sms'", TextView.class);
    viewSendNewSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The message input is bound last and has no listener; its text is read only when the send
    // button is clicked.
    target.et_send_new_sms = Utils.findRequiredViewAsType(source, R.id.et_send_new_sms, "field 'et_send_new_sms'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsRecordsDetailsActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_title_back5 = null;
    target.tv_title_desc5 = null;
    target.iv_title_more5 = null;
    target.tv_sms_receiver_phone = null;
    target.rl_sms_sender_call = null;
    target.rv_sms_record_details = null;
    target.tv_send_new_sms = null;
    target.et_send_new_sms = null;

    // Each stored view loses its listener so nothing still points back at the finished activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewSenderCall.setOnClickListener(null);
    viewSenderCall = null;
    viewSendNewSms.setOnClickListener(null);
    viewSendNewSms = null;
  }
}
