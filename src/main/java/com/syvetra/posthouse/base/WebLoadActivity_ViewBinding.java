/*
 * Binds WebLoadActivity's views by id into its fields and wires the back icon to its onClick
 * through a debouncing click listener. unbind clears those fields and that listener and can run
 * only once per binding.
 */
package com.syvetra.posthouse.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class WebLoadActivity_ViewBinding implements Unbinder {
  private WebLoadActivity target;

  private View backView;

  @UiThread
  public WebLoadActivity_ViewBinding(WebLoadActivity target) {
    // This form binds against the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebLoadActivity_ViewBinding(final WebLoadActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.progress_top = Utils.findRequiredViewAsType(source, R.id.progress_top, "field 'progress_top'", ProgressBar.class);
    target.web_view_common = Utils.findRequiredViewAsType(source, R.id.web_view_common, "field 'web_view_common'", WebView.class);
    target.tv_net_fail = Utils.findRequiredViewAsType(source, R.id.tv_net_fail, "field 'tv_net_fail'", TextView.class);
    // The back view is kept so unbind can remove its listener later; DebouncingOnClickListener
    // ignores clicks that come too quickly after one another.
    view=Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebLoadActivity target = this.target;
    // A second unbind throws, since the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.progress_top = null;
    target.web_view_common = null;
    target.tv_net_fail = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
