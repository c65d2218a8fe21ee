/*
 * Connects GunScanActivity's layout to its fields and click handler: the constructor looks up
 * three views by id, assigns them to the activity, and routes taps on the done text and back icon
 * to onClick through debouncing listeners. unbind undoes all of this.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class GunScanActivity_ViewBinding implements Unbinder {
  private GunScanActivity target;

  private View titleMoreView;

  private View titleBackView;

  @UiThread
  public GunScanActivity_ViewBinding(GunScanActivity target) {
    // With no source view given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GunScanActivity_ViewBinding(final GunScanActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    // The done text is both a field and a click target; it is kept in titleMoreView so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'tv_title_more1' and method 'onClick'");
    target.tv_title_more1 = Utils.castView(view, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    titleMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rv_gun_scan_result = Utils.findRequiredViewAsType(source, R.id.rv_gun_scan_result, "field 'rv_gun_scan_result'", RecyclerView.class);
    // The back icon has no field, only a click handler, so titleBackView is its only reference.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    titleBackView = view;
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
    GunScanActivity target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rv_gun_scan_result = null;

    titleMoreView.setOnClickListener(null);
    titleMoreView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
