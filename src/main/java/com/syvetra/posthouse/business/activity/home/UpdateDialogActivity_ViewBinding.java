/*
 * Binds UpdateDialogActivity's three view fields and sends clicks on the update button and the
 * close icon to its onClick(View), which switches on the view id. The two private View slots exist
 * only so unbind can detach those listeners. unbind clears the activity's fields and throws if run
 * a second time.
 */
package com.syvetra.posthouse.business.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.view.BGAProgressBar;

public class UpdateDialogActivity_ViewBinding implements Unbinder {
  private UpdateDialogActivity target;

  private View viewUpdateAppInstance;

  private View viewCloseUpdate;

  @UiThread
  public UpdateDialogActivity_ViewBinding(UpdateDialogActivity target) {
    // The decor view is the lookup root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateDialogActivity_ViewBinding(final UpdateDialogActivity target, View source) {
    this.target = target;

    View view;
    // The update button is both a field and a click target, so a single lookup feeds both the
    // TextView cast and the listener.
    view = Utils.findRequiredView(source, R.id.tv_update_app_instance, "field 'tv_update_app_instance' and method 'onClick'");
    target.tv_update_app_instance = Utils.castView(view, R.id.tv_update_app_instance, "field 'tv_update_app_instance'", TextView.class);
    viewUpdateAppInstance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progress_update_app = Utils.findRequiredViewAsType(source, R.id.progress_update_app, "field 'progress_update_app'", BGAProgressBar.class);
    target.tv_update_app_content = Utils.findRequiredViewAsType(source, R.id.tv_update_app_content, "field 'tv_update_app_content'", TextView.class);
    // The close icon has only a click handler, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.iv_close_update, "method 'onClick'");
    viewCloseUpdate = view;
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
    UpdateDialogActivity target = this.target;
    // A null target means unbind already ran; clearing it next makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_update_app_instance = null;
    target.progress_update_app = null;
    target.tv_update_app_content = null;

    viewUpdateAppInstance.setOnClickListener(null);
    viewUpdateAppInstance = null;
    viewCloseUpdate.setOnClickListener(null);
    viewCloseUpdate = null;
  }
}
