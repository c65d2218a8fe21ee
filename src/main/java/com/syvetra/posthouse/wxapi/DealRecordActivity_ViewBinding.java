/*
 * Connects DealRecordActivity's view fields and its back-arrow click to the views in a layout, and
 * undoes that connection in unbind. The one-argument constructor searches the activity's decor
 * view. Each required lookup carries a description naming the field or method it serves, so a
 * missing or wrongly typed view can be reported. unbind works once per binding: a second call
 * finds target null and throws.
 */
package com.syvetra.posthouse.wxapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class DealRecordActivity_ViewBinding implements Unbinder {
  private DealRecordActivity target;

  private View ivTitleBackView;

  @UiThread
  public DealRecordActivity_ViewBinding(DealRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealRecordActivity_ViewBinding(final DealRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tv_money_amount = Utils.findRequiredViewAsType(source, R.id.tv_money_amount, "field 'tv_money_amount'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_deal_record, "field 'rv'", RecyclerView.class);
    target.tv_record_empty = Utils.findRequiredViewAsType(source, R.id.tv_record_empty, "field 'tv_record_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    ivTitleBackView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before passing the click to
    // the activity's onClick.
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
    DealRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_money_amount = null;
    target.rv = null;
    target.tv_record_empty = null;

    // The back arrow has no field on the activity, so its listener is removed through the
    // reference kept here.
    ivTitleBackView.setOnClickListener(null);
    ivTitleBackView = null;
  }
}
