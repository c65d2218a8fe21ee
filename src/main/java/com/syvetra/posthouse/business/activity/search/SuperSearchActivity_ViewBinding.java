/*
 * Attaches the search screen's five view fields and three click handlers to a SuperSearchActivity,
 * and detaches them again in unbind. The one-argument constructor looks the views up in the
 * activity window's decor view, while the two-argument one searches any given root. Each clickable
 * view forwards to target.onClick, which picks the action by view id. These views are kept so that
 * unbind can remove their listeners.
 */
package com.syvetra.posthouse.business.activity.search;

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

public class SuperSearchActivity_ViewBinding implements Unbinder {
  private SuperSearchActivity target;

  private View backView;

  private View conditionSelectionsView;

  private View searchView;

  @UiThread
  public SuperSearchActivity_ViewBinding(SuperSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperSearchActivity_ViewBinding(final SuperSearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is missing or the view has another type, instead of
    // leaving the field null.
    target.rl_seach_area = Utils.findRequiredViewAsType(source, R.id.rl_seach_area, "field 'rl_seach_area'", RelativeLayout.class);
    target.tv_select_conditions = Utils.findRequiredViewAsType(source, R.id.tv_select_conditions, "field 'tv_select_conditions'", TextView.class);
    target.et_super_search_content = Utils.findRequiredViewAsType(source, R.id.et_super_search_content, "field 'et_super_search_content'", CustomEditText.class);
    target.rv_search_result = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rv_search_result'", RecyclerView.class);
    target.tv_search_empty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tv_search_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_super_search_back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_condition_selections, "method 'onClick'");
    conditionSelectionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_super_search, "method 'onClick'");
    searchView = view;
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
    SuperSearchActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields and removing the listeners lets go of the views held through the activity
    // and through this object.
    target.rl_seach_area = null;
    target.tv_select_conditions = null;
    target.et_super_search_content = null;
    target.rv_search_result = null;
    target.tv_search_empty = null;

    backView.setOnClickListener(null);
    backView = null;
    conditionSelectionsView.setOnClickListener(null);
    conditionSelectionsView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
