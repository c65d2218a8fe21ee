/*
 * Binds TemplateSearchActivity's search field and recycler to views found by id under a root view.
 * It also routes clicks on iv_title_search1 to the activity's onClick through a debouncing
 * listener. unbind clears those fields and the listener, and it may only be called once.
 */
package com.syvetra.posthouse.business.activity.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class TemplateSearchActivity_ViewBinding implements Unbinder {
  private TemplateSearchActivity target;

  private View backView;

  @UiThread
  public TemplateSearchActivity_ViewBinding(TemplateSearchActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateSearchActivity_ViewBinding(final TemplateSearchActivity target, View source) {
    this.target = target;

    View view;
    target.search = Utils.findRequiredViewAsType(source, R.id.et_title_search1, "field 'search'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_search1, "method 'onClick'");
    backView = view;
    // The debouncing listener drops rapid repeat taps on the back icon.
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
    TemplateSearchActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.recyclerView = null;

    // The listener is removed so the view can no longer call into the cleared activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
