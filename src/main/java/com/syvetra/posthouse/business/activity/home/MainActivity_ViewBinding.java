/*
 * Connects MainActivity's layout to its view fields and its click handler. The constructor looks
 * up each required view under a root view and stores seven of them in the activity's fields. It
 * attaches a debouncing listener to eight views, and all eight forward to the single
 * target.onClick(View), which must tell them apart by view id. The private View fields keep those
 * eight clicked views so unbind can detach their listeners. Binding must happen on the UI thread
 * after the layout is set, and unbind works once; a second call throws.
 */
package com.syvetra.posthouse.business.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.syvetra.posthouse.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and a null value marks this binding as already unbound.
   */
  private MainActivity target;

  /**
   * Each of these private slots holds a clicked view only so unbind can remove its listener; views
   * bound to a field without a click handler need no slot.
   */
  private View viewTitleMore3;

  private View viewTitleOperate3;

  private View viewHomeScanning;

  private View viewHomePosting;

  private View viewHomeTexting;

  private View viewContactByQq;

  private View viewContactByWx;

  private View viewContactByPhone;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view is
    // not a TextView, so a layout without this id fails here at bind time rather than later as a
    // null field.
    target.tv_title_desc3 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc3, "field 'tv_title_desc3'", TextView.class);
    // A view that is both a field and a click target is looked up once as a plain View; the same
    // instance is cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_title_more3, "field 'iv_title_more3' and method 'onClick'");
    target.iv_title_more3 = Utils.castView(view, R.id.iv_title_more3, "field 'iv_title_more3'", ImageView.class);
    viewTitleMore3 = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_title_operate3, "field 'iv_title_operate3' and method 'onClick'");
    target.iv_title_operate3 = Utils.castView(view, R.id.iv_title_operate3, "field 'iv_title_operate3'", ImageView.class);
    viewTitleOperate3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_customer_notify_descc = Utils.findRequiredViewAsType(source, R.id.tv_customer_notify_descc, "field 'tv_customer_notify_descc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_home_scanning, "field 'rl_home_scanning' and method 'onClick'");
    target.rl_home_scanning = Utils.castView(view, R.id.rl_home_scanning, "field 'rl_home_scanning'", RelativeLayout.class);
    viewHomeScanning = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.gv_home_item = Utils.findRequiredViewAsType(source, R.id.gv_home_item, "field 'gv_home_item'", GridView.class);
    target.banner_top_ads = Utils.findRequiredViewAsType(source, R.id.banner_top_ads, "field 'banner_top_ads'", ConvenientBanner.class);
    // The next five views have only a click handler, so no activity field is set and only the
    // private slot keeps a reference.
    view = Utils.findRequiredView(source, R.id.rl_home_posting, "method 'onClick'");
    viewHomePosting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_home_texting, "method 'onClick'");
    viewHomeTexting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_contact_byqq, "method 'onClick'");
    viewContactByQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_contact_bywx, "method 'onClick'");
    viewContactByWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_contact_byphone, "method 'onClick'");
    viewContactByPhone = view;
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
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before anything else makes a second unbind fail at the null check above
    // instead of running the cleanup again.
    this.target = null;

    // Nulling the activity's fields drops its references into the view tree.
    target.tv_title_desc3 = null;
    target.iv_title_more3 = null;
    target.iv_title_operate3 = null;
    target.tv_customer_notify_descc = null;
    target.rl_home_scanning = null;
    target.gv_home_item = null;
    target.banner_top_ads = null;

    // Removing each listener unlinks the view from the anonymous listener, which captures the
    // activity; each slot is then nulled as well.
    viewTitleMore3.setOnClickListener(null);
    viewTitleMore3 = null;
    viewTitleOperate3.setOnClickListener(null);
    viewTitleOperate3 = null;
    viewHomeScanning.setOnClickListener(null);
    viewHomeScanning = null;
    viewHomePosting.setOnClickListener(null);
    viewHomePosting = null;
    viewHomeTexting.setOnClickListener(null);
    viewHomeTexting = null;
    viewContactByQq.setOnClickListener(null);
    viewContactByQq = null;
    viewContactByWx.setOnClickListener(null);
    viewContactByWx = null;
    viewContactByPhone.setOnClickListener(null);
    viewContactByPhone = null;
  }
}
