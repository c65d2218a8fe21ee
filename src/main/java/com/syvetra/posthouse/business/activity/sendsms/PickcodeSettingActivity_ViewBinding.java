/*
 * Connects PickcodeSettingActivity to its layout. The constructor looks up three views by id and
 * stores them in the activity's fields, then attaches a debounced listener to the back icon that
 * forwards to the activity's onClick. unbind reverses this and may run only once.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class PickcodeSettingActivity_ViewBinding implements Unbinder {
  private PickcodeSettingActivity target;

  private View titleBackView;

  @UiThread
  public PickcodeSettingActivity_ViewBinding(PickcodeSettingActivity target) {
    // With no root view given, lookups search under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickcodeSettingActivity_ViewBinding(final PickcodeSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception quoting the given description when the id is
    // absent or the view has the wrong type.
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.rv_pickcode_setting = Utils.findRequiredViewAsType(source, R.id.rv_pickcode_setting, "field 'rv_pickcode_setting'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    // Kept so that unbind can detach the listener later.
    titleBackView = view;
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
    PickcodeSettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rv_pickcode_setting = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
