/*
 * Connects a StorageStyleCheckActivity to its layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. It also gives three views a debouncing click
 * listener that forwards to the activity's single onClick: the checked-style container, the submit
 * text and the title back icon. unbind reverses this. It clears the target first, then nulls every
 * field and detaches the three listeners. Because the lookups require every id to be present, the
 * activity's content view must already be set when the binding is built.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageStyleCheckActivity_ViewBinding implements Unbinder {
  private StorageStyleCheckActivity target;

  /**
   * These three references are kept so unbind can remove the click listeners later.
   */
  private View viewStorageStyleChecked;

  /**
   * The back icon has no field on the activity, so this is the only reference to it that unbind
   * can use.
   */
  private View viewTitleBack;

  private View viewStorageStyleSumit;

  @UiThread
  public StorageStyleCheckActivity_ViewBinding(StorageStyleCheckActivity target) {
    // Uses the window's decor view as the search root, so the ids are found anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageStyleCheckActivity_ViewBinding(final StorageStyleCheckActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.iv_storage_style_brand = Utils.findRequiredViewAsType(source, R.id.iv_storage_style_brand, "field 'iv_storage_style_brand'", ImageView.class);
    target.tv_storage_style_brand = Utils.findRequiredViewAsType(source, R.id.tv_storage_style_brand, "field 'tv_storage_style_brand'", TextView.class);
    target.tv_storage_scaned_count = Utils.findRequiredViewAsType(source, R.id.tv_storage_scaned_count, "field 'tv_storage_scaned_count'", TextView.class);
    target.tv_storage_style_checked = Utils.findRequiredViewAsType(source, R.id.tv_storage_style_checked, "field 'tv_storage_style_checked'", TextView.class);
    // One lookup serves two purposes: the raw view is cast into the activity field and also
    // receives the listener, and the description names both uses.
    view = Utils.findRequiredView(source, R.id.cl_storage_style_checked, "field 'cl_storage_style_checked' and method 'onClick'");
    target.cl_storage_style_checked = Utils.castView(view, R.id.cl_storage_style_checked, "field 'cl_storage_style_checked'", ConstraintLayout.class);
    viewStorageStyleChecked = view;
    // Each listener forwards to the same activity onClick, which tells the views apart by id; the
    // debouncing base class handles rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.cl_storage_sms_timed = Utils.findRequiredViewAsType(source, R.id.cl_storage_sms_timed, "field 'cl_storage_sms_timed'", ConstraintLayout.class);
    target.tv_storage_sms_timed = Utils.findRequiredViewAsType(source, R.id.tv_storage_sms_timed, "field 'tv_storage_sms_timed'", TextView.class);
    target.iv_storage_style_jiantou = Utils.findRequiredViewAsType(source, R.id.iv_storage_style_jiantou, "field 'iv_storage_style_jiantou'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_storage_style_sumit, "field 'tv_storage_style_sumit' and method 'onClick'");
    target.tv_storage_style_sumit = Utils.castView(view, R.id.tv_storage_style_sumit, "field 'tv_storage_style_sumit'", TextView.class);
    viewStorageStyleSumit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The description names only the method, because this view is bound for its click and is never
    // stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    viewTitleBack = view;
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
    StorageStyleCheckActivity target = this.target;
    // A null target marks a binding that was already cleared, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.iv_storage_style_brand = null;
    target.tv_storage_style_brand = null;
    target.tv_storage_scaned_count = null;
    target.tv_storage_style_checked = null;
    target.cl_storage_style_checked = null;
    target.cl_storage_sms_timed = null;
    target.tv_storage_sms_timed = null;
    target.iv_storage_style_jiantou = null;
    target.tv_storage_style_sumit = null;
    // Removing the listeners drops the anonymous classes that hold the final target, so the views
    // no longer reference the activity.
    viewStorageStyleChecked.setOnClickListener(null);
    viewStorageStyleChecked = null;
    viewStorageStyleSumit.setOnClickListener(null);
    viewStorageStyleSumit = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
