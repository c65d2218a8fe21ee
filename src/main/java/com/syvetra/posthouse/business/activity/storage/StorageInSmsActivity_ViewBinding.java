/*
 * Connects StorageInSmsActivity to its inflated layout. The two-argument constructor looks up each
 * required view by id, stores fifteen of them in the activity's fields, and wires ten views to the
 * activity's single onClick, which must tell them apart by view id. The ten clickable views are
 * also kept in this binder's private fields so unbind can detach their listeners. Binding must run
 * after the activity's content view is set. unbind may run only once per binding: it clears the
 * fields and listeners, and a repeat call throws.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageInSmsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private StorageInSmsActivity target;

  /**
   * Each view field below holds a clicked view only so unbind can remove its listener. None of
   * them is handed to the activity.
   */
  private View viewTitleMore1;

  private View viewInSms;

  private View viewSendSmsMeng;

  private View viewTitleBack1;

  private View viewSmsNotify;

  private View viewSmsModel;

  private View viewNoSms;

  private View viewTimeDely;

  private View viewChangeSign;

  private View viewSetTime;

  @UiThread
  public StorageInSmsActivity_ViewBinding(StorageInSmsActivity target) {
    // Uses the window's decor view as the search root. Every id below must therefore exist in the
    // activity's view tree, which is only the case once setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageInSmsActivity_ViewBinding(final StorageInSmsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another class. A layout change that drops or retypes one of these views
    // therefore fails here at bind time rather than later.
    target.ll_storage_sms_title = Utils.findRequiredViewAsType(source, R.id.ll_storage_sms_title, "field 'll_storage_sms_title'", RelativeLayout.class);
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    // Views that are both stored and clicked are looked up once and then cast, so the same View
    // object backs the activity field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_title_more1, "field 'tv_title_more1' and method 'onClick'");
    target.tv_title_more1 = Utils.castView(view, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    viewTitleMore1 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been handled, so rapid taps do not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rl_storage_sms_title_notify = Utils.findRequiredViewAsType(source, R.id.rl_storage_sms_title_notify, "field 'rl_storage_sms_title_notify'", RelativeLayout.class);
    target.tv_storage_sms_title_notify = Utils.findRequiredViewAsType(source, R.id.tv_storage_sms_title_notify, "field 'tv_storage_sms_title_notify'", TextView.class);
    target.tv_storage_sms_model = Utils.findRequiredViewAsType(source, R.id.tv_storage_sms_model, "field 'tv_storage_sms_model'", TextView.class);
    target.tv_storage_sms_count = Utils.findRequiredViewAsType(source, R.id.tv_storage_sms_count, "field 'tv_storage_sms_count'", TextView.class);
    target.rv_storage_sms_receipters = Utils.findRequiredViewAsType(source, R.id.rv_storage_sms_receipters, "field 'rv_storage_sms_receipters'", RecyclerView.class);
    // The layout id in_sms fills the field send_sms_in. Renaming either one means this line must
    // be updated to match.
    view = Utils.findRequiredView(source, R.id.in_sms, "field 'send_sms_in' and method 'onClick'");
    target.send_sms_in = Utils.castView(view, R.id.in_sms, "field 'send_sms_in'", LinearLayout.class);
    viewInSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_storage_send_sms_meng, "field 'rl_storage_send_sms_meng' and method 'onClick'");
    target.rl_storage_send_sms_meng = Utils.castView(view, R.id.rl_storage_send_sms_meng, "field 'rl_storage_send_sms_meng'", RelativeLayout.class);
    viewSendSmsMeng = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.drag_storage_sms_icon = Utils.findRequiredViewAsType(source, R.id.drag_storage_sms_icon, "field 'drag_storage_sms_icon'", ImageView.class);
    target.word_count = Utils.findRequiredViewAsType(source, R.id.word_count, "field 'word_count'", TextView.class);
    target.chose_time = Utils.findRequiredViewAsType(source, R.id.chose_time, "field 'chose_time'", TextView.class);
    target.chose_sign = Utils.findRequiredViewAsType(source, R.id.chose_sign, "field 'chose_sign'", TextView.class);
    target.no_send_sms = Utils.findRequiredViewAsType(source, R.id.no_send_sms, "field 'no_send_sms'", TextView.class);
    // The six views from here on are bound only for clicks, with no activity field. The activity
    // can reach them only through the View passed to onClick.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    viewTitleBack1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_storage_sms_notify, "method 'onClick'");
    viewSmsNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_storage_sms_model, "method 'onClick'");
    viewSmsModel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_sms, "method 'onClick'");
    viewNoSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_dely, "method 'onClick'");
    viewTimeDely = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_sign, "method 'onClick'");
    viewChangeSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_time, "method 'onClick'");
    viewSetTime = view;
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
    StorageInSmsActivity target = this.target;
    // Clearing target before anything else makes any later unbind call fail here instead of
    // touching already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_storage_sms_title = null;
    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rl_storage_sms_title_notify = null;
    target.tv_storage_sms_title_notify = null;
    target.tv_storage_sms_model = null;
    target.tv_storage_sms_count = null;
    target.rv_storage_sms_receipters = null;
    target.send_sms_in = null;
    target.rl_storage_send_sms_meng = null;
    target.drag_storage_sms_icon = null;
    target.word_count = null;
    target.chose_time = null;
    target.chose_sign = null;
    target.no_send_sms = null;

    // Removing each listener drops the reference to the activity that the anonymous listener held
    // through the view.
    viewTitleMore1.setOnClickListener(null);
    viewTitleMore1 = null;
    viewInSms.setOnClickListener(null);
    viewInSms = null;
    viewSendSmsMeng.setOnClickListener(null);
    viewSendSmsMeng = null;
    viewTitleBack1.setOnClickListener(null);
    viewTitleBack1 = null;
    viewSmsNotify.setOnClickListener(null);
    viewSmsNotify = null;
    viewSmsModel.setOnClickListener(null);
    viewSmsModel = null;
    viewNoSms.setOnClickListener(null);
    viewNoSms = null;
    viewTimeDely.setOnClickListener(null);
    viewTimeDely = null;
    viewChangeSign.setOnClickListener(null);
    viewChangeSign = null;
    viewSetTime.setOnClickListener(null);
    viewSetTime = null;
  }
}
