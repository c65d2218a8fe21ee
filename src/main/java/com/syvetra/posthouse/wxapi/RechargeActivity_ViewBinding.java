/*
 * Attaches RechargeActivity's annotated view fields and click handling to the views of a layout,
 * and detaches them in unbind. The one-argument constructor searches from the activity's decor
 * view. A view that is both a field and a click source is looked up once, cast to the field's
 * type, stored on the activity, kept here for unbind, and given a listener that calls
 * target.onClick. sub_accunt_prompt is only a field, and the back and operate3 title icons are
 * only click sources. unbind clears the fields and listeners, and a second call throws because
 * target is already null.
 */
package com.syvetra.posthouse.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null first, and a null value marks the binding as already cleared.
   */
  private RechargeActivity target;

  /**
   * Each of these fields keeps a click source so that unbind can remove its listener. The
   * activity's own fields are nulled separately.
   */
  private View etMoneyAmountView;

  private View btn10View;

  private View btn20View;

  private View btn50View;

  private View btn100View;

  private View btnNextView;

  private View llPayView;

  private View ivTitleBackView;

  private View ivTitleOperate3View;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Searches the whole window, so the layout must be set before binding. A missing id makes the
    // required lookup fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_money_amount = Utils.findRequiredViewAsType(source, R.id.tv_money_amount, "field 'tv_money_amount'", TextView.class);
    target.tv_sms_amount = Utils.findRequiredViewAsType(source, R.id.tv_sms_amount, "field 'tv_sms_amount'", TextView.class);
    // The description names both the field and the method, so a failed lookup or cast can report
    // which binding needed the view.
    view = Utils.findRequiredView(source, R.id.et_money_amount, "field 'et_money_amount' and method 'onClick'");
    // castView checks the view's type against EditText, so a different widget under this id fails
    // here rather than at first use.
    target.et_money_amount = Utils.castView(view, R.id.et_money_amount, "field 'et_money_amount'", EditText.class);
    etMoneyAmountView = view;
    // Every listener forwards to the same onClick, which dispatches on the view id. The debouncing
    // listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_10, "field 'btn_10' and method 'onClick'");
    target.btn_10 = Utils.castView(view, R.id.btn_10, "field 'btn_10'", Button.class);
    btn10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_20, "field 'btn_20' and method 'onClick'");
    target.btn_20 = Utils.castView(view, R.id.btn_20, "field 'btn_20'", Button.class);
    btn20View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_50, "field 'btn_50' and method 'onClick'");
    target.btn_50 = Utils.castView(view, R.id.btn_50, "field 'btn_50'", Button.class);
    btn50View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_100, "field 'btn_100' and method 'onClick'");
    target.btn_100 = Utils.castView(view, R.id.btn_100, "field 'btn_100'", Button.class);
    btn100View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onClick'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pay, "field 'll_pay' and method 'onClick'");
    target.ll_pay = Utils.castView(view, R.id.ll_pay, "field 'll_pay'", LinearLayout.class);
    llPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is only a field, so it is neither kept here nor given a listener.
    target.sub_accunt_prompt = Utils.findRequiredViewAsType(source, R.id.sub_accunt_prompt, "field 'sub_accunt_prompt'", TextView.class);
    // The title icons have no field on the activity. Only the listener is attached, and the view
    // is kept so unbind can remove it.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    ivTitleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_operate3, "method 'onClick'");
    ivTitleOperate3View = view;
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
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields removes the activity's references to the views after unbind.
    target.tv_money_amount = null;
    target.tv_sms_amount = null;
    target.et_money_amount = null;
    target.btn_10 = null;
    target.btn_20 = null;
    target.btn_50 = null;
    target.btn_100 = null;
    target.btn_next = null;
    target.ll_pay = null;
    target.sub_accunt_prompt = null;

    // Each listener is cleared before its kept reference is dropped. The views themselves stay in
    // the layout.
    etMoneyAmountView.setOnClickListener(null);
    etMoneyAmountView = null;
    btn10View.setOnClickListener(null);
    btn10View = null;
    btn20View.setOnClickListener(null);
    btn20View = null;
    btn50View.setOnClickListener(null);
    btn50View = null;
    btn100View.setOnClickListener(null);
    btn100View = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    llPayView.setOnClickListener(null);
    llPayView = null;
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
    ivTitleOperate3View.setOnClickListener(null);
    ivTitleOperate3View = null;
  }
}
