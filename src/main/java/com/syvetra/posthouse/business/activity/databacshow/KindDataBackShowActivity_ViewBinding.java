/*
 * Connects KindDataBackShowActivity's single RecyclerView field to its layout, and clears it on
 * unbind. No click handlers are bound, so binding is one typed lookup and unbinding is one field
 * reset guarded against repeat calls.
 */
package com.syvetra.posthouse.business.activity.databacshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class KindDataBackShowActivity_ViewBinding implements Unbinder {
  private KindDataBackShowActivity target;

  @UiThread
  public KindDataBackShowActivity_ViewBinding(KindDataBackShowActivity target) {
    // The decor view is used as the root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KindDataBackShowActivity_ViewBinding(KindDataBackShowActivity target, View source) {
    this.target = target;

    // Throws rather than leaving the field null if the layout lacks this id or it is not a
    // RecyclerView.
    target.kind_data_back_recycleview = Utils.findRequiredViewAsType(source, R.id.kind_data_back_recycleview, "field 'kind_data_back_recycleview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KindDataBackShowActivity target = this.target;
    // Nulling target first makes a second unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kind_data_back_recycleview = null;
  }
}
