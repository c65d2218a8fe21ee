/*
 * Binds TemplateListActivity's title, toolbar and recycler fields to views found by id under a
 * root view. It also routes clicks on tv_addModel to the activity's onClick through a debouncing
 * listener. unbind clears those fields and the listener, and it may only be called once.
 */
package com.syvetra.posthouse.business.activity.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class TemplateListActivity_ViewBinding implements Unbinder {
  private TemplateListActivity target;

  private View addModelView;

  @UiThread
  public TemplateListActivity_ViewBinding(TemplateListActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateListActivity_ViewBinding(final TemplateListActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is not found under the root or the view is of the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tb_toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_addModel, "method 'onClick'");
    addModelView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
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
    TemplateListActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.recyclerView = null;

    // The listener is removed so the view can no longer call into the cleared activity.
    addModelView.setOnClickListener(null);
    addModelView = null;
  }
}
