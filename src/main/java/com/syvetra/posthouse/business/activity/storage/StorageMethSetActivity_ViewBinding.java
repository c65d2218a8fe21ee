/*
 * Connects StorageMethSetActivity to its layout. The constructor fills the activity's four view
 * fields by id and routes clicks on the complete button and the back icon to the activity's
 * onClick. unbind clears the fields and both listeners once, and throws if called again.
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

public class StorageMethSetActivity_ViewBinding implements Unbinder {
  private StorageMethSetActivity target;

  /**
   * Held only so unbind can remove the listeners on the two clicked views.
   */
  private View viewStorageTypeComplete;

  private View viewTitleBack1;

  @UiThread
  public StorageMethSetActivity_ViewBinding(StorageMethSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageMethSetActivity_ViewBinding(final StorageMethSetActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.rv_storage_type_list = Utils.findRequiredViewAsType(source, R.id.rv_storage_type_list, "field 'rv_storage_type_list'", RecyclerView.class);
    // The complete button is looked up once and cast, so one View backs both the field and its
    // click listener. The activity later toggles that view's clickability.
    view = Utils.findRequiredView(source, R.id.tv_storage_type_complete, "field 'tv_storage_type_complete' and method 'onClick'");
    target.tv_storage_type_complete = Utils.castView(view, R.id.tv_storage_type_complete, "field 'tv_storage_type_complete'", TextView.class);
    viewStorageTypeComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    viewTitleBack1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageMethSetActivity target = this.target;
    // Nulling target first turns a repeated unbind into an IllegalStateException before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rv_storage_type_list = null;
    target.tv_storage_type_complete = null;

    viewStorageTypeComplete.setOnClickListener(null);
    viewStorageTypeComplete = null;
    viewTitleBack1.setOnClickListener(null);
    viewTitleBack1 = null;
  }
}
