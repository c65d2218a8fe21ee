/*
 * Binds a SendBackTypeActivity to its layout. The constructor looks up four views by id and stores
 * them in the activity's fields, then gives three clickable views debouncing listeners that all
 * call the activity's single onClick(View). unbind() reverses this by clearing the fields and
 * detaching the listeners. It may run only once: a second call finds target null and throws.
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

public class SendBackTypeActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind(); a null value marks the binding as already cleared.
   */
  private SendBackTypeActivity target;

  private View viewTitleBack;

  private View viewSendBackCancel;

  private View viewSendBackSubmit;

  @UiThread
  public SendBackTypeActivity_ViewBinding(SendBackTypeActivity target) {
    // Searches from the window's decor view, so any view in the activity's whole hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendBackTypeActivity_ViewBinding(final SendBackTypeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.tv_send_back_number = Utils.findRequiredViewAsType(source, R.id.tv_send_back_number, "field 'tv_send_back_number'", TextView.class);
    target.rv_send_back_type = Utils.findRequiredViewAsType(source, R.id.rv_send_back_type, "field 'rv_send_back_type'", RecyclerView.class);
    // The click-only views are kept in fields so unbind() can detach their listeners later. All
    // three call the same onClick, which has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_back_cancel, "method 'onClick'");
    viewSendBackCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_back_submit, "method 'onClick'");
    viewSendBackSubmit = view;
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
    SendBackTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.tv_send_back_number = null;
    target.rv_send_back_type = null;

    // Each listener is removed before its reference is dropped, so the view stops holding an
    // anonymous listener that captures the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewSendBackCancel.setOnClickListener(null);
    viewSendBackCancel = null;
    viewSendBackSubmit.setOnClickListener(null);
    viewSendBackSubmit = null;
  }
}
