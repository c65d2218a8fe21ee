/*
 * Wires ChooseBrandActivity's annotated view fields and its back-button handler to views in the
 * activity's layout, and undoes that in unbind. The constructor looks each view up by id and keeps
 * the back button so unbind can remove its listener; unbind nulls every field and may run only
 * once.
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

public class ChooseBrandActivity_ViewBinding implements Unbinder {
  private ChooseBrandActivity target;

  private View view2131755841;

  @UiThread
  public ChooseBrandActivity_ViewBinding(ChooseBrandActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseBrandActivity_ViewBinding(final ChooseBrandActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given type, so a
    // layout change surfaces here.
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.not_distinguish_brand = Utils.findRequiredViewAsType(source, R.id.not_distinguish_brand, "field 'not_distinguish_brand'", TextView.class);
    target.choose_brand_list = Utils.findRequiredViewAsType(source, R.id.choose_brand_list, "field 'choose_brand_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    view2131755841 = view;
    // The debouncing listener drops clicks that arrive too soon after another before forwarding to
    // target.onClick.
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
    ChooseBrandActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.not_distinguish_brand = null;
    target.choose_brand_list = null;

    view2131755841.setOnClickListener(null);
    view2131755841 = null;
  }
}
