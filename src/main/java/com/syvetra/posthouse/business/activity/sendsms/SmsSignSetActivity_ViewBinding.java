/*
 * Binds the SMS sign settings screen's views into fields of SmsSignSetActivity and sends clicks on
 * four views to the activity's single onClick(View) method. The one-argument constructor hands the
 * activity's decor view to the two-argument constructor, which does all the lookups. Each
 * findRequired call throws if its id is missing, and the description string names the field or
 * method in that error. unbind() reverses the work: it nulls the activity's view fields and
 * detaches the four listeners. After that the binding is spent, and a second unbind() throws.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi.CustumIndexBar;

public class SmsSignSetActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); a null value marks the binding as already cleared.
   */
  private SmsSignSetActivity target;

  /**
   * Kept only so unbind() can detach this view's click listener; the other three View fields below
   * serve the same purpose.
   */
  private View viewIvTitleBack1;

  private View viewSignPrompt;

  private View viewIvSmsSignAuto;

  private View viewCustomSmsSignAdd;

  @UiThread
  public SmsSignSetActivity_ViewBinding(SmsSignSetActivity target) {
    // The decor view is the root of the whole window, so every id below is searched across the
    // activity's full layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsSignSetActivity_ViewBinding(final SmsSignSetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "field 'ivTitleBack1' and method 'onClick'");
    target.ivTitleBack1 = Utils.castView(view, R.id.iv_title_back1, "field 'ivTitleBack1'", ImageView.class);
    viewIvTitleBack1 = view;
    // The debouncing listener filters out rapid repeat clicks before forwarding to the activity's
    // shared onClick, which must tell the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc1'", TextView.class);
    target.tvTitleMore1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tvTitleMore1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_prompt, "field 'signPrompt' and method 'onClick'");
    target.signPrompt = Utils.castView(view, R.id.sign_prompt, "field 'signPrompt'", LinearLayout.class);
    viewSignPrompt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.top_sms_sign_recycleview = Utils.findRequiredViewAsType(source, R.id.top_sms_sign_recycleview, "field 'top_sms_sign_recycleview'", RecyclerView.class);
    target.used_sms_sign_recycleview = Utils.findRequiredViewAsType(source, R.id.used_sms_sign_recycleview, "field 'used_sms_sign_recycleview'", RecyclerView.class);
    target.sms_sign_recycleview = Utils.findRequiredViewAsType(source, R.id.sms_sign_recycleview, "field 'sms_sign_recycleview'", RecyclerView.class);
    target.custom_sms_sign_recycleview = Utils.findRequiredViewAsType(source, R.id.custom_sms_sign_recycleview, "field 'custom_sms_sign_recycleview'", RecyclerView.class);
    target.sms_sign_custumIndexBar = Utils.findRequiredViewAsType(source, R.id.sms_sign_custumIndexBar, "field 'sms_sign_custumIndexBar'", CustumIndexBar.class);
    target.sms_sign = Utils.findRequiredViewAsType(source, R.id.sms_sign, "field 'sms_sign'", TextView.class);
    target.used_sms_sign_title = Utils.findRequiredViewAsType(source, R.id.used_sms_sign_title, "field 'used_sms_sign_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sms_sign_auto, "field 'iv_sms_sign_auto' and method 'onClick'");
    target.iv_sms_sign_auto = Utils.castView(view, R.id.iv_sms_sign_auto, "field 'iv_sms_sign_auto'", ImageView.class);
    viewIvSmsSignAuto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_sms_sign_auto_status = Utils.findRequiredViewAsType(source, R.id.tv_sms_sign_auto_status, "field 'tv_sms_sign_auto_status'", TextView.class);
    // This view gets no activity field, only a click listener, so this binding's
    // viewCustomSmsSignAdd is its sole reference.
    view = Utils.findRequiredView(source, R.id.custom_sms_sign_add, "method 'onClick'");
    viewCustomSmsSignAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmsSignSetActivity target = this.target;
    // Guards against a double unbind, because the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so any later call hits the guard above.
    this.target = null;

    target.ivTitleBack1 = null;
    target.tvTitleDesc1 = null;
    target.tvTitleMore1 = null;
    target.signPrompt = null;
    target.top_sms_sign_recycleview = null;
    target.used_sms_sign_recycleview = null;
    target.sms_sign_recycleview = null;
    target.custom_sms_sign_recycleview = null;
    target.sms_sign_custumIndexBar = null;
    target.sms_sign = null;
    target.used_sms_sign_title = null;
    target.iv_sms_sign_auto = null;
    target.tv_sms_sign_auto_status = null;

    // The listeners capture the activity, so detaching them keeps the views from holding on to it
    // after unbinding.
    viewIvTitleBack1.setOnClickListener(null);
    viewIvTitleBack1 = null;
    viewSignPrompt.setOnClickListener(null);
    viewSignPrompt = null;
    viewIvSmsSignAuto.setOnClickListener(null);
    viewIvSmsSignAuto = null;
    viewCustomSmsSignAdd.setOnClickListener(null);
    viewCustomSmsSignAdd = null;
  }
}
