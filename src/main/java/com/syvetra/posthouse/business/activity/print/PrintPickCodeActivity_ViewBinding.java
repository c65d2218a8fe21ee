/*
 * Connects PrintPickCodeActivity's bound fields and click handler to views in its layout. The
 * constructor looks up each required view by id, casts it to the field's type and assigns it to
 * the target. It then routes clicks on three views through DebouncingOnClickListener into
 * target.onClick. unbind reverses this by clearing the fields and detaching the listeners, and it
 * can run only once.
 */
package com.syvetra.posthouse.business.activity.print;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class PrintPickCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings already cleared.
   */
  private PrintPickCodeActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View view2131755304;

  private View view2131755841;

  private View view2131755297;

  @UiThread
  public PrintPickCodeActivity_ViewBinding(PrintPickCodeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrintPickCodeActivity_ViewBinding(final PrintPickCodeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent or of
    // another type.
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.et_print_pickcode_initial = Utils.findRequiredViewAsType(source, R.id.et_print_pickcode_initial, "field 'et_print_pickcode_initial'", EditText.class);
    target.et_print_pickcode_count = Utils.findRequiredViewAsType(source, R.id.et_print_pickcode_count, "field 'et_print_pickcode_count'", EditText.class);
    target.et_print_pickcode_end = Utils.findRequiredViewAsType(source, R.id.et_print_pickcode_end, "field 'et_print_pickcode_end'", EditText.class);
    target.et_print_pickcode_phone = Utils.findRequiredViewAsType(source, R.id.et_print_pickcode_phone, "field 'et_print_pickcode_phone'", EditText.class);
    target.tv_print_pickcode_ads_phone = Utils.findRequiredViewAsType(source, R.id.tv_print_pickcode_ads_phone, "field 'tv_print_pickcode_ads_phone'", TextView.class);
    target.tv_print_pickcode_printer_name = Utils.findRequiredViewAsType(source, R.id.tv_print_pickcode_printer_name, "field 'tv_print_pickcode_printer_name'", TextView.class);
    target.tv_print_pickcode_preview = Utils.findRequiredViewAsType(source, R.id.tv_print_pickcode_preview, "field 'tv_print_pickcode_preview'", TextView.class);
    // tv_print_pickcode is both a bound field and a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_print_pickcode, "field 'tv_print_pickcode' and method 'onClick'");
    target.tv_print_pickcode = Utils.castView(view, R.id.tv_print_pickcode, "field 'tv_print_pickcode'", TextView.class);
    view2131755304 = view;
    // The debouncing listener ignores clicks that follow one another too quickly, which keeps a
    // double tap from starting two print runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    view2131755841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_print_pickcode_printer, "method 'onClick'");
    view2131755297 = view;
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
    PrintPickCodeActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.et_print_pickcode_initial = null;
    target.et_print_pickcode_count = null;
    target.et_print_pickcode_end = null;
    target.et_print_pickcode_phone = null;
    target.tv_print_pickcode_ads_phone = null;
    target.tv_print_pickcode_printer_name = null;
    target.tv_print_pickcode_preview = null;
    target.tv_print_pickcode = null;

    // Removing the listeners stops the views from holding references to the activity through the
    // click handlers.
    view2131755304.setOnClickListener(null);
    view2131755304 = null;
    view2131755841.setOnClickListener(null);
    view2131755841 = null;
    view2131755297.setOnClickListener(null);
    view2131755297 = null;
  }
}
