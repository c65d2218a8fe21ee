/*
 * Connects StorageOutListActivity's eight annotated view fields to its layout and sends clicks on
 * the back icon and the commit button to onViewClicked. Views are found by id under the given root
 * and cast to each field's type. The two clickable ones are also kept here, so unbind can detach
 * their listeners after it nulls the activity's fields. A binding can be unbound only once.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class StorageOutListActivity_ViewBinding implements Unbinder {
  private StorageOutListActivity target;

  private View ivTitleBack1View;

  private View commitView;

  /**
   * Uses the decor view as the root, so the activity's layout must already be set.
   */
  @UiThread
  public StorageOutListActivity_ViewBinding(StorageOutListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageOutListActivity_ViewBinding(final StorageOutListActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view class throws an exception naming the field, so the layout and
    // the field declarations must stay in step.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "field 'ivTitleBack1' and method 'onViewClicked'");
    target.ivTitleBack1 = Utils.castView(view, R.id.iv_title_back1, "field 'ivTitleBack1'", ImageView.class);
    ivTitleBack1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitleDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tvTitleDesc1'", TextView.class);
    target.tvTitleMore1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tvTitleMore1'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onViewClicked'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", TextView.class);
    commitView = view;
    // Debounced: a tap on commit that arrives before the shared enabled flag is reset on the main
    // thread is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageOutListActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTitleBack1 = null;
    target.tvTitleDesc1 = null;
    target.tvTitleMore1 = null;
    target.phoneTv = null;
    target.nameTv = null;
    target.rv = null;
    target.commit = null;
    target.nameLayout = null;

    // Listeners are removed through the saved views, since the activity's fields were nulled just
    // above.
    ivTitleBack1View.setOnClickListener(null);
    ivTitleBack1View = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
