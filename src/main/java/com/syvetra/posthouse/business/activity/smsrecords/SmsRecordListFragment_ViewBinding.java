/*
 * Wires the views of the SMS record list layout into fields of SmsRecordListFragment and sends
 * clicks on the notify-close icon to the fragment's onClick. The constructor looks each view up
 * under the given source view and assigns it to the fragment. unbind reverses this: it nulls the
 * same fields and detaches the listener, and it may run only once per binding.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.RefreshLayout;

public class SmsRecordListFragment_ViewBinding implements Unbinder {
  private SmsRecordListFragment target;

  /**
   * Kept only so unbind can detach the click listener; the close icon has no field on the
   * fragment.
   */
  private View viewNotifyClose;

  @UiThread
  public SmsRecordListFragment_ViewBinding(final SmsRecordListFragment target, View source) {
    this.target = target;

    View view;
    target.rl_sms_records_notify_desc = Utils.findRequiredViewAsType(source, R.id.rl_sms_records_notify_desc, "field 'rl_sms_records_notify_desc'", RelativeLayout.class);
    target.tv_sms_records_notify_desc = Utils.findRequiredViewAsType(source, R.id.tv_sms_records_notify_desc, "field 'tv_sms_records_notify_desc'", TextView.class);
    target.refresh_sms_records = Utils.findRequiredViewAsType(source, R.id.refresh_sms_records, "field 'refresh_sms_records'", RefreshLayout.class);
    target.rv_sms_records_list = Utils.findRequiredViewAsType(source, R.id.rv_sms_records_list, "field 'rv_sms_records_list'", RecyclerView.class);
    target.tv_sms_records_no_data = Utils.findRequiredViewAsType(source, R.id.tv_sms_records_no_data, "field 'tv_sms_records_no_data'", TextView.class);
    // This is a required lookup, so a layout without this id makes binding fail instead of leaving
    // the click unhandled.
    view = Utils.findRequiredView(source, R.id.iv_sms_records_notify_close, "method 'onClick'");
    viewNotifyClose = view;
    // The debouncing listener lets only the first click of a rapid burst through to the fragment's
    // onClick.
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
    SmsRecordListFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_sms_records_notify_desc = null;
    target.tv_sms_records_notify_desc = null;
    target.refresh_sms_records = null;
    target.rv_sms_records_list = null;
    target.tv_sms_records_no_data = null;

    // Detaching the listener drops the anonymous class that still references the fragment.
    viewNotifyClose.setOnClickListener(null);
    viewNotifyClose = null;
  }
}
