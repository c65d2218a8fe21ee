/*
 * Binds the fragment's single list view from its inflated root and clears that field on unbind.
 */
package com.syvetra.posthouse.business.activity.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class HistoryStorageFragment_ViewBinding implements Unbinder {
  private HistoryStorageFragment target;

  @UiThread
  public HistoryStorageFragment_ViewBinding(HistoryStorageFragment target, View source) {
    this.target = target;

    // Throws at bind time if the layout lacks this id or the view there is not a RecyclerView.
    target.rv_storage_history = Utils.findRequiredViewAsType(source, R.id.rv_storage_history, "field 'rv_storage_history'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryStorageFragment target = this.target;
    // Nulling target first makes a repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_storage_history = null;
  }
}
