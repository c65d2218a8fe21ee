/*
 * Connects SmsRecordsSearchActivity's annotated view fields and its click handler to the inflated
 * layout, and undoes that on unbind. The one-argument constructor searches the window's decor
 * view. The two-argument constructor looks up each view by id, fills the five fields and gives
 * three views a debouncing listener that forwards to target.onClick. Those three views are kept so
 * unbind can detach their listeners after clearing the activity's fields.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.CustomEditText;

public class SmsRecordsSearchActivity_ViewBinding implements Unbinder {

  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private SmsRecordsSearchActivity target;

  private View viewSearchBack;

  private View viewConditionSelections;

  private View viewSearch;

  @UiThread
  public SmsRecordsSearchActivity_ViewBinding(SmsRecordsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SmsRecordsSearchActivity_ViewBinding(final SmsRecordsSearchActivity target, View source) {
    this.target = target;
    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted text names the field in that error.
    target.rl_sms_records_seach_area = Utils.findRequiredViewAsType(source, R.id.rl_sms_records_seach_area, "field 'rl_sms_records_seach_area'", RelativeLayout.class);
    target.tv_sms_records_select_conditions = Utils.findRequiredViewAsType(source, R.id.tv_sms_records_select_conditions, "field 'tv_sms_records_select_conditions'", TextView.class);
    target.et_sms_records_search_content = Utils.findRequiredViewAsType(source, R.id.et_sms_records_search_content, "field 'et_sms_records_search_content'", CustomEditText.class);
    target.rv_sms_records_search_result = Utils.findRequiredViewAsType(source, R.id.rv_sms_records_search_result, "field 'rv_sms_records_search_result'", RecyclerView.class);
    target.tv_sms_records_search_empty = Utils.findRequiredViewAsType(source, R.id.tv_sms_records_search_empty, "field 'tv_sms_records_search_empty'", TextView.class);
    View view;
    // These ids must stay in step with the @OnClick list on the activity, because onClick switches
    // on the same ids.
    view = Utils.findRequiredView(source, R.id.rl_sms_records_search_back, "method 'onClick'");
    viewSearchBack = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sms_records_condition_selections, "method 'onClick'");
    viewConditionSelections = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sms_records_search, "method 'onClick'");
    viewSearch = view;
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
    SmsRecordsSearchActivity target = this.target;
    // A second unbind call throws instead of failing later on already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_sms_records_seach_area = null;
    target.tv_sms_records_select_conditions = null;
    target.et_sms_records_search_content = null;
    target.rv_sms_records_search_result = null;
    target.tv_sms_records_search_empty = null;

    // Detaching the listeners stops the views from still holding the activity through the
    // forwarding listeners.
    viewSearchBack.setOnClickListener(null);
    viewSearchBack = null;
    viewConditionSelections.setOnClickListener(null);
    viewConditionSelections = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
