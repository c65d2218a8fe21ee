/*
 * Wires TakePictureActivity to the same layout ids used by the second camera screen, storing four
 * views in its m-prefixed fields. It routes clicks on five views, with the title "more" icon both
 * stored and clickable, into the activity's onClick(View). Construction must happen on the UI
 * thread after the content view exists. unbind reverses it once and throws if called again.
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

public class TakePictureActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private TakePictureActivity target;

  /**
   * Retained so unbind can remove the listener installed on it.
   */
  private View viewTitleMore;

  private View viewTitleBack;

  private View viewTakePhotoButton;

  private View viewFlash;

  private View viewInputHandle;

  @UiThread
  public TakePictureActivity_ViewBinding(TakePictureActivity target) {
    // Searches from the window's decor view, which covers everything the activity has inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePictureActivity_ViewBinding(final TakePictureActivity target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_desc_take_photo, "field 'tv_title_desc_take_photo'", TextView.class);
    // This single lookup serves two purposes: the view is cast into mTvMore and also receives a
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_title_more_take_photo, "field 'tv_title_more_take_photo' and method 'onClick'");
    target.mTvMore = Utils.castView(view, R.id.tv_title_more_take_photo, "field 'tv_title_more_take_photo'", ImageView.class);
    viewTitleMore = view;
    // Each bound listener forwards to the same onClick, so adding a clickable id means handling it
    // there by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPreviewView = Utils.findRequiredViewAsType(source, R.id.preview_view_take_photo, "field 'preview_view_take_photo'", SurfaceView.class);
    target.mIvFlash = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_flash, "field 'iv_take_photo_flash'", ImageView.class);
    // Back, shutter, flash and input-handle views are found only for their clicks and never
    // assigned to the activity.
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
    TakePictureActivity target = this.target;
    // Guards against double unbinding; this.target is the only state that records whether binding
    // is live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMore = null;
    target.mPreviewView = null;
    target.mIvFlash = null;

    // Detaching every listener drops the captured activity reference held by each anonymous
    // listener.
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
