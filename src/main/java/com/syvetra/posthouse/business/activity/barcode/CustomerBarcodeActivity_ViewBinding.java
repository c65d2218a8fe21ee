/*
 * Connects CustomerBarcodeActivity's view fields and its click handler to the views under a given
 * root, and undoes this on unbind. The constructor looks up each required view by id and assigns
 * it to the activity's package-visible field. It then attaches listeners to the back and download
 * views; both forward to target.onClick, which tells them apart by id. unbind clears the fields
 * and listeners and may run only once.
 */
package com.syvetra.posthouse.business.activity.barcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.CircleProgressView;

public class CustomerBarcodeActivity_ViewBinding implements Unbinder {
  private CustomerBarcodeActivity target;

  private View backView;

  private View downloadView;

  @UiThread
  public CustomerBarcodeActivity_ViewBinding(CustomerBarcodeActivity target) {
    // The one-argument form uses the window's decor view as the root, so setContentView must
    // already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomerBarcodeActivity_ViewBinding(final CustomerBarcodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws instead of returning null when the id is absent or the view
    // has another type. The quoted text names the field in that error.
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.iv_customer_barcord = Utils.findRequiredViewAsType(source, R.id.iv_customer_barcord, "field 'iv_customer_barcord'", ImageView.class);
    target.circle_progress_view_customer = Utils.findRequiredViewAsType(source, R.id.circle_progress_view_customer, "field 'circle_progress_view_customer'", CircleProgressView.class);
    // This view is bound only for its click handler. It is kept in a field so unbind can detach
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a double tap does not start
    // two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_barcode_download, "method 'onClick'");
    downloadView = view;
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
    CustomerBarcodeActivity target = this.target;
    // Nulling target first makes a second unbind call throw here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.iv_customer_barcord = null;
    target.circle_progress_view_customer = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
