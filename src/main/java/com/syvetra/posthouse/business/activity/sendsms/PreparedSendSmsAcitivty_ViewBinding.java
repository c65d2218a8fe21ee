/*
 * Connects PreparedSendSmsAcitivty to its layout. The constructor looks up four views by id into
 * the activity's fields and wires the back icon to the activity's onClick through a debounced
 * listener. unbind clears those fields, detaches the listener, and throws if it is called a second
 * time.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class PreparedSendSmsAcitivty_ViewBinding implements Unbinder {
  private PreparedSendSmsAcitivty target;

  private View titleBackView;

  @UiThread
  public PreparedSendSmsAcitivty_ViewBinding(PreparedSendSmsAcitivty target) {
    // The single-argument form searches under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreparedSendSmsAcitivty_ViewBinding(final PreparedSendSmsAcitivty target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.rv_prepared_sms_list = Utils.findRequiredViewAsType(source, R.id.rv_prepared_sms_list, "field 'rv_prepared_sms_list'", RecyclerView.class);
    // The empty-hint view must also exist in the layout; a missing required view throws, with the
    // quoted field name in the message.
    target.tv_prepared_sms_empty = Utils.findRequiredViewAsType(source, R.id.tv_prepared_sms_empty, "field 'tv_prepared_sms_empty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    titleBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on back
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreparedSendSmsAcitivty target = this.target;
    // target is set to null before the fields are cleared, so this guard catches any repeated
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.rv_prepared_sms_list = null;
    target.tv_prepared_sms_empty = null;

    // The listener is removed so the view no longer holds a reference to the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
