/*
 * Connects StorageOutReasonActivity's back icon, title text, right-hand title text and
 * RecyclerView to its layout. Clicks on the back icon and on the right-hand title text are
 * forwarded to onViewClicked. The constructor looks up each view by id and casts it, throwing if
 * an id is missing or a class differs. unbind nulls the four fields, detaches both listeners and
 * can succeed only once.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageOutReasonActivity_ViewBinding implements Unbinder {
  private StorageOutReasonActivity target;

  private View ivTitleBack1View;

  private View tvTitleMore1View;

  /**
   * Binds against the decor view, so it must run after setContentView.
   */
  @UiThread
  public StorageOutReasonActivity_ViewBinding(StorageOutReasonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageOutReasonActivity_ViewBinding(final StorageOutReasonActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "field 'ivTitleBack1' and method 'onViewClicked'");
    target.ivTitleBack1 = Utils.castView(view, R.id.iv_title_back1, "field 'ivTitleBack1'", ImageView.class);
    ivTitleBack1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc1'", TextView.class);
    // Kept here as well as on the activity, so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'tvTitleMore1' and method 'onViewClicked'");
    target.tvTitleMore1 = Utils.castView(view, R.id.tv_title_more1, "field 'tvTitleMore1'", TextView.class);
    tvTitleMore1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageOutReasonActivity target = this.target;
    // Guards against a second unbind, which would otherwise act on a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleBack1 = null;
    target.tvTitleDesc1 = null;
    target.tvTitleMore1 = null;
    target.rv = null;

    // Removal goes through the saved views, because the activity fields are already null.
    ivTitleBack1View.setOnClickListener(null);
    ivTitleBack1View = null;
    tvTitleMore1View.setOnClickListener(null);
    tvTitleMore1View = null;
  }
}
