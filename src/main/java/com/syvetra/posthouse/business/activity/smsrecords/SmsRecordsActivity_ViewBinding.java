/*
 * Binds the title, tab, pager and count views of SmsRecordsActivity into its fields, and sends
 * clicks on the back and search icons to its onClick. The one-argument constructor uses the
 * window's decor view as the root for every lookup, so the activity's content view must be set
 * before binding. unbind clears all six fields and both listeners, and it throws if called again.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class SmsRecordsActivity_ViewBinding implements Unbinder {
  private SmsRecordsActivity target;

  /**
   * Held only so unbind can remove its listener; the back icon has no field on the activity.
   */
  private View viewTitleBack;

  /**
   * Same view as iv_title_more5, kept separately so unbind can detach its listener after nulling
   * the field.
   */
  private View viewTitleMore;

  @UiThread
  public SmsRecordsActivity_ViewBinding(SmsRecordsActivity target) {
    // Requires setContentView to have run first; otherwise the required lookups below find nothing
    // and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsRecordsActivity_ViewBinding(final SmsRecordsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc5 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc5, "field 'tv_title_desc5'", TextView.class);
    // One lookup serves both the field and the click listener, and castView checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_title_more5, "field 'iv_title_more5' and method 'onClick'");
    target.iv_title_more5 = Utils.castView(view, R.id.iv_title_more5, "field 'iv_title_more5'", ImageView.class);
    viewTitleMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tbl_sms_records_type = Utils.findRequiredViewAsType(source, R.id.tbl_sms_records_type, "field 'tbl_sms_records_type'", TabLayout.class);
    target.vp_sms_records_view = Utils.findRequiredViewAsType(source, R.id.vp_sms_records_view, "field 'vp_sms_records_view'", ViewPager.class);
    target.rl_sms_records_count = Utils.findRequiredViewAsType(source, R.id.rl_sms_records_count, "field 'rl_sms_records_count'", RelativeLayout.class);
    target.tv_sms_records_count = Utils.findRequiredViewAsType(source, R.id.tv_sms_records_count, "field 'tv_sms_records_count'", TextView.class);
    // The back icon is bound for clicks only and gets no activity field.
    view = Utils.findRequiredView(source, R.id.iv_title_back5, "method 'onClick'");
    viewTitleBack = view;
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
    SmsRecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc5 = null;
    target.iv_title_more5 = null;
    target.tbl_sms_records_type = null;
    target.vp_sms_records_view = null;
    target.rl_sms_records_count = null;
    target.tv_sms_records_count = null;

    // Removing both listeners drops the anonymous classes that hold the activity.
    viewTitleMore.setOnClickListener(null);
    viewTitleMore = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
