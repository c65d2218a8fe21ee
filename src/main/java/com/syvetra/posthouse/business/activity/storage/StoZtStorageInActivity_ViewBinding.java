/*
 * Binds a StoZtStorageInActivity to its layout. Four views are looked up by id into the activity's
 * fields, and six views get debouncing click listeners that all call the activity's onClick(View).
 * Three of them, the description text and the sign and pai rows, are both fields and click
 * targets, so one lookup serves both purposes. unbind() detaches every listener and clears the
 * fields, and may be called only once.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StoZtStorageInActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind() sets it to null first, so a repeated call throws.
   */
  private StoZtStorageInActivity target;

  private View viewStorageInDesc;

  private View viewSign;

  private View viewPai;

  private View viewStorageBack;

  private View viewStorageInMore;

  private View viewStorageIn;

  @UiThread
  public StoZtStorageInActivity_ViewBinding(StoZtStorageInActivity target) {
    // Searches from the window's decor view, which covers the whole activity hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoZtStorageInActivity_ViewBinding(final StoZtStorageInActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and the method, if the id is missing. castView
    // then checks that the view is a TextView before it is assigned.
    view = Utils.findRequiredView(source, R.id.tv_sto_zt_storage_in_desc, "field 'tv_sto_zt_storage_in_desc' and method 'onClick'");
    target.tv_sto_zt_storage_in_desc = Utils.castView(view, R.id.tv_sto_zt_storage_in_desc, "field 'tv_sto_zt_storage_in_desc'", TextView.class);
    viewStorageInDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title row is only a field, used by the activity as the anchor for its dropdown; it gets
    // no listener.
    target.rl_sto_zt_title = Utils.findRequiredViewAsType(source, R.id.rl_sto_zt_title, "field 'rl_sto_zt_title'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_sto_zt_sign, "field 'rl_sto_zt_sign' and method 'onClick'");
    target.rl_sto_zt_sign = Utils.castView(view, R.id.rl_sto_zt_sign, "field 'rl_sto_zt_sign'", RelativeLayout.class);
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sto_zt_pai, "field 'rl_sto_zt_pai' and method 'onClick'");
    target.rl_sto_zt_pai = Utils.castView(view, R.id.rl_sto_zt_pai, "field 'rl_sto_zt_pai'", RelativeLayout.class);
    viewPai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sto_zt_storage_back, "method 'onClick'");
    viewStorageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound for clicks even though the activity's onClick has no case for this id.
    view = Utils.findRequiredView(source, R.id.tv_sto_zt_storage_in_more, "method 'onClick'");
    viewStorageInMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sto_zt_in, "method 'onClick'");
    viewStorageIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoZtStorageInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_sto_zt_storage_in_desc = null;
    target.rl_sto_zt_title = null;
    target.rl_sto_zt_sign = null;
    target.rl_sto_zt_pai = null;

    // Each listener is cleared before its reference is dropped, so the views stop holding
    // listeners that capture the activity.
    viewStorageInDesc.setOnClickListener(null);
    viewStorageInDesc = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
    viewPai.setOnClickListener(null);
    viewPai = null;
    viewStorageBack.setOnClickListener(null);
    viewStorageBack = null;
    viewStorageInMore.setOnClickListener(null);
    viewStorageInMore = null;
    viewStorageIn.setOnClickListener(null);
    viewStorageIn = null;
  }
}
