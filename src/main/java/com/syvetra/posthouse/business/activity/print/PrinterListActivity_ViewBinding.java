/*
 * Wires PrinterListActivity to its layout with ButterKnife: the constructor looks up each
 * annotated view by id and stores it in the matching field. It also routes clicks on the back
 * button to the activity's onClick. unbind reverses this and may be called only once.
 */
package com.syvetra.posthouse.business.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.CircleProgressView;

public class PrinterListActivity_ViewBinding implements Unbinder {
  private PrinterListActivity target;

  private View backView;

  @UiThread
  public PrinterListActivity_ViewBinding(PrinterListActivity target) {
    // This constructor uses the window's decor view as the root for lookups, so it finds views
    // only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrinterListActivity_ViewBinding(final PrinterListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field that failed.
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.progress_pickcode_search_printer = Utils.findRequiredViewAsType(source, R.id.progress_pickcode_search_printer, "field 'progress_pickcode_search_printer'", CircleProgressView.class);
    target.tv_pickcode_search_status = Utils.findRequiredViewAsType(source, R.id.tv_pickcode_search_status, "field 'tv_pickcode_search_status'", TextView.class);
    target.gv_printer_list = Utils.findRequiredViewAsType(source, R.id.gv_printer_list, "field 'gv_printer_list'", GridView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener ignores repeat clicks that come too quickly, so a fast double tap
    // on back calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrinterListActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.progress_pickcode_search_printer = null;
    target.tv_pickcode_search_status = null;
    target.gv_printer_list = null;

    // Removing the listener drops the view's reference to target, so the view no longer keeps the
    // activity reachable.
    backView.setOnClickListener(null);
    backView = null;
  }
}
