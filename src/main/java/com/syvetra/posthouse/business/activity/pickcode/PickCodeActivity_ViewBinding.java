/*
 * ButterKnife binding for PickCodeActivity. The constructor finds each view by id under the given
 * root, the window's decor view by default, and assigns it to the activity's fields. It routes
 * clicks on the submit button, apply-scope row, back arrow and rule row to the activity's onClick.
 * It keeps those four clicked views so unbind can detach their listeners and null every field; a
 * second unbind then throws.
 */
package com.syvetra.posthouse.business.activity.pickcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class PickCodeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private PickCodeActivity target;

  /**
   * Clicked views are held only so unbind can remove their listeners.
   */
  private View titleBackView;
  private View applyAreaView;
  private View submitView;
  private View pickcodeTypeView;

  @UiThread
  public PickCodeActivity_ViewBinding(PickCodeActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickCodeActivity_ViewBinding(final PickCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // description string goes into that error message.
    target.tvTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc1'", TextView.class);
    target.tvTitleMore1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tvTitleMore1'", TextView.class);
    target.tvPickcodeRule = Utils.findRequiredViewAsType(source, R.id.tv_pickcode_rule, "field 'tvPickcodeRule'", TextView.class);
    target.etPickcodeContent1 = Utils.findRequiredViewAsType(source, R.id.et_pickcode_content1, "field 'etPickcodeContent1'", EditText.class);
    target.viewPickcodeDevider = Utils.findRequiredView(source, R.id.view_pickcode_divider, "field 'viewPickcodeDevider'");
    target.etPickcodeContent2 = Utils.findRequiredViewAsType(source, R.id.et_pickcode_content2, "field 'etPickcodeContent2'", EditText.class);
    target.tvPickcodeApplyCurrent = Utils.findRequiredViewAsType(source, R.id.tv_pickcode_apply_current, "field 'tvPickcodeApplyCurrent'", TextView.class);
    target.ivPickcodeApplyCurrent = Utils.findRequiredViewAsType(source, R.id.iv_pickcode_apply_current, "field 'ivPickcodeApplyCurrent'", ImageView.class);
    target.llLayerCodeRecent = Utils.findRequiredViewAsType(source, R.id.ll_layer_code_recent, "field 'llLayerCodeRecent'", LinearLayout.class);
    target.gvLayerCodeRecent = Utils.findRequiredViewAsType(source, R.id.gv_layer_code_recent, "field 'gvLayerCodeRecent'", GridView.class);
    // The submit button and apply-scope row are each both a field and a click target, so each is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_pickcode_submit, "field 'tvPickcodeSubmit' and method 'onClick'");
    target.tvPickcodeSubmit = Utils.castView(view, R.id.tv_pickcode_submit, "field 'tvPickcodeSubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops a click that follows another one too quickly, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pickcode_apply_area, "field 'rlPickcodeApplyArea' and method 'onClick'");
    target.rlPickcodeApplyArea = Utils.castView(view, R.id.rl_pickcode_apply_area, "field 'rlPickcodeApplyArea'", RelativeLayout.class);
    applyAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back arrow and rule row are only wired to onClick; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pickcode_type, "method 'onClick'");
    pickcodeTypeView = view;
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
    PickCodeActivity target = this.target;
    // A second call throws here instead of failing later on listener views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleDesc1 = null;
    target.tvTitleMore1 = null;
    target.tvPickcodeRule = null;
    target.etPickcodeContent1 = null;
    target.viewPickcodeDevider = null;
    target.etPickcodeContent2 = null;
    target.tvPickcodeApplyCurrent = null;
    target.ivPickcodeApplyCurrent = null;
    target.llLayerCodeRecent = null;
    target.gvLayerCodeRecent = null;
    target.tvPickcodeSubmit = null;
    target.rlPickcodeApplyArea = null;

    // Removing the listeners stops these views from holding the activity through them after
    // unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    applyAreaView.setOnClickListener(null);
    applyAreaView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    pickcodeTypeView.setOnClickListener(null);
    pickcodeTypeView = null;
  }
}
