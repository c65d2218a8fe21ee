/*
 * Connects HelpIntroctionActivity's layout to its fields: the constructor finds the title text,
 * the "more" text and the WebView by id, and routes taps on the back icon to onClick through a
 * debouncing listener. unbind clears those fields and detaches the listener.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class HelpIntroctionActivity_ViewBinding implements Unbinder {
  private HelpIntroctionActivity target;

  private View titleBackView;

  @UiThread
  public HelpIntroctionActivity_ViewBinding(HelpIntroctionActivity target) {
    // With no source view given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpIntroctionActivity_ViewBinding(final HelpIntroctionActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.help_introcution = Utils.findRequiredViewAsType(source, R.id.help_introcution, "field 'help_introcution'", WebView.class);
    // The back icon has no field, so titleBackView holds it until unbind removes its listener.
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
    HelpIntroctionActivity target = this.target;
    // A second call to unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.help_introcution = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
