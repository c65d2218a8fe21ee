/*
 * Connects DataBackShowActivity's view fields and click handler to the views under a given root,
 * and undoes this on unbind. The title text is both a field and a click target, while the back
 * arrow is bound only for its click. Both listeners forward to target.onClick, which tells them
 * apart by id. The remaining fields are plain typed lookups.
 */
package com.syvetra.posthouse.business.activity.databacshow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class DataBackShowActivity_ViewBinding implements Unbinder {
  private DataBackShowActivity target;

  private View titleDescView;

  private View backView;

  @UiThread
  public DataBackShowActivity_ViewBinding(DataBackShowActivity target) {
    // The decor view is the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataBackShowActivity_ViewBinding(final DataBackShowActivity target, View source) {
    this.target = target;

    View view;
    // The title is looked up once and then cast, so the field and the listener refer to the same
    // view. The description text names both uses in any lookup error.
    view = Utils.findRequiredView(source, R.id.tv_title_desc1, "field 'tv_title_desc1' and method 'onClick'");
    // castView throws if the found view is not a TextView.
    target.tv_title_desc1 = Utils.castView(view, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    titleDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no handlers, so the typed lookup alone is enough. It throws if an id is
    // missing from the layout.
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.data_back_tablayout = Utils.findRequiredViewAsType(source, R.id.data_back_tablayout, "field 'data_back_tablayout'", TabLayout.class);
    target.data_back_todo = Utils.findRequiredViewAsType(source, R.id.data_back_todo, "field 'data_back_todo'", TextView.class);
    target.data_back_viewpager = Utils.findRequiredViewAsType(source, R.id.data_back_viewpager, "field 'data_back_viewpager'", ViewPager.class);
    // The back arrow is not stored on the activity. It is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    backView = view;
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
    DataBackShowActivity target = this.target;
    // Nulling target first makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.data_back_tablayout = null;
    target.data_back_todo = null;
    target.data_back_viewpager = null;

    // Both listeners are detached, so the views no longer reference the activity through them.
    titleDescView.setOnClickListener(null);
    titleDescView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
