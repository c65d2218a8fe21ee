/*
 * Binds the views of TakePictureActivity2 under a root view and wires its click targets. Four
 * views are written into the activity's fields, and five views get a click listener that sends
 * every click to the activity's single onClick(View). The one-argument constructor searches the
 * window's decor view, so it needs the activity's content to be set first. unbind undoes this
 * once: it clears the activity fields, detaches every listener and drops the held views.
 */
package com.syvetra.posthouse.util.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvetra.posthouse.R;

public class TakePictureActivity2_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that as its "already unbound" marker.
   */
  private TakePictureActivity2 target;

  /**
   * Held only so unbind can detach its click listener. The other view fields below follow the same
   * pattern.
   */
  private View viewTitleMore;

  private View viewTitleBack;

  private View viewTakePhotoButton;

  private View viewFlash;

  private View viewInputHandle;

  @UiThread
  public TakePictureActivity2_ViewBinding(TakePictureActivity2 target) {
    // The decor view contains the content view, so every id inflated into the activity can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureActivity2_ViewBinding(final TakePictureActivity2 target, View source) {
    this.target = target;

    View view;
    target.tv_title_desc_take_photo = Utils.findRequiredViewAsType(source, R.id.tv_title_desc_take_photo, "field 'tv_title_desc_take_photo'", TextView.class);
    // ButterKnife's required lookup throws if the id is absent. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_title_more_take_photo, "field 'tv_title_more_take_photo' and method 'onClick'");
    target.tv_title_more_take_photo = Utils.castView(view, R.id.tv_title_more_take_photo, "field 'tv_title_more_take_photo'", ImageView.class);
    viewTitleMore = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick. The activity then
    // tells views apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.preview_view_take_photo = Utils.findRequiredViewAsType(source, R.id.preview_view_take_photo, "field 'preview_view_take_photo'", SurfaceView.class);
    target.iv_take_photo_flash = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_flash, "field 'iv_take_photo_flash'", ImageView.class);
    // The back button is not stored on the activity; only its click handling is bound.
    view = Utils.findRequiredView(source, R.id.iv_title_back_take_photo, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_take_photo_btn, "method 'onClick'");
    viewTakePhotoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_take_photo_flash, "method 'onClick'");
    viewFlash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_take_photo_input_handle, "method 'onClick'");
    viewInputHandle = view;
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
    TakePictureActivity2 target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field reset so that re-entry or a repeat call hits the check above.
    this.target = null;

    target.tv_title_desc_take_photo = null;
    target.tv_title_more_take_photo = null;
    target.preview_view_take_photo = null;
    target.iv_take_photo_flash = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer reference it.
    viewTitleMore.setOnClickListener(null);
    viewTitleMore = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTakePhotoButton.setOnClickListener(null);
    viewTakePhotoButton = null;
    viewFlash.setOnClickListener(null);
    viewFlash = null;
    viewInputHandle.setOnClickListener(null);
    viewInputHandle = null;
  }
}
