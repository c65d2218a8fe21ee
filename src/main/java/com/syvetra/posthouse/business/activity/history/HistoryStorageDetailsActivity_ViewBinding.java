/*
 * Wires the history storage details screen's views into its activity and sends both clickable
 * views to the activity's onClick. The constructor finds each view by id under a root view and
 * stores the text and list views in the activity's fields. It keeps the back and resend views so
 * that unbind can later remove their listeners. unbind may run only once, and it drops every
 * reference it set.
 */
package com.syvetra.posthouse.business.activity.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class HistoryStorageDetailsActivity_ViewBinding implements Unbinder {
  private HistoryStorageDetailsActivity target;

  private View backView;

  private View resendView;

  @UiThread
  public HistoryStorageDetailsActivity_ViewBinding(HistoryStorageDetailsActivity target) {
    // With no explicit root, the lookup starts from the window's decor view, so it covers the
    // whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryStorageDetailsActivity_ViewBinding(final HistoryStorageDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.rv_history_storage_detail = Utils.findRequiredViewAsType(source, R.id.rv_history_storage_detail, "field 'rv_history_storage_detail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    backView = view;
    // The debouncing listener drops a quick repeat tap instead of calling onClick twice; the
    // activity tells the two views apart by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history_storage_resend, "method 'onClick'");
    resendView = view;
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
    HistoryStorageDetailsActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rv_history_storage_detail = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    backView.setOnClickListener(null);
    backView = null;
    resendView.setOnClickListener(null);
    resendView = null;
  }
}
