/*
 * Connects StorageStyleChooseActivity to its layout. The constructor finds each required id and
 * casts it into a field of the activity. It also gives seven clickable views a debouncing listener
 * that forwards to the activity's onClick, which dispatches by view id. The back icon and the
 * submit button have no field on the activity, so only this binding holds them. unbind clears the
 * target first, so a second call throws. It then nulls the thirteen activity fields and detaches
 * all seven listeners, using the references kept in this class.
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

public class StorageStyleChooseActivity_ViewBinding implements Unbinder {
  private StorageStyleChooseActivity target;

  /**
   * One reference per clickable view, kept only so unbind can detach its listener.
   */
  private View viewChooseSigner;

  private View viewSyncDaoPai;

  private View viewSyncSign;

  private View viewSyncShopSign;

  private View viewChooseBtn;

  private View viewSyncStorageOnly;

  private View viewTitleBack;

  @UiThread
  public StorageStyleChooseActivity_ViewBinding(StorageStyleChooseActivity target) {
    // Searches from the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StorageStyleChooseActivity_ViewBinding(final StorageStyleChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_title_desc1 = Utils.findRequiredViewAsType(source, R.id.tv_title_desc1, "field 'tv_title_desc1'", TextView.class);
    target.tv_title_more1 = Utils.findRequiredViewAsType(source, R.id.tv_title_more1, "field 'tv_title_more1'", TextView.class);
    target.iv_sync_dao_pai = Utils.findRequiredViewAsType(source, R.id.iv_sync_dao_pai, "field 'iv_sync_dao_pai'", ImageView.class);
    target.iv_sync_sign = Utils.findRequiredViewAsType(source, R.id.iv_sync_sign, "field 'iv_sync_sign'", ImageView.class);
    target.iv_sync_shop_sign = Utils.findRequiredViewAsType(source, R.id.iv_sync_shop_sign, "field 'iv_sync_shop_sign'", ImageView.class);
    target.iv_sync_storage_only = Utils.findRequiredViewAsType(source, R.id.iv_sync_storage_only, "field 'iv_sync_storage_only'", ImageView.class);
    target.rv_sign_dao_pai = Utils.findRequiredViewAsType(source, R.id.rv_sign_dao_pai, "field 'rv_sign_dao_pai'", RecyclerView.class);
    target.rv_sync_sign = Utils.findRequiredViewAsType(source, R.id.rv_sync_sign, "field 'rv_sync_sign'", RecyclerView.class);
    // The description names both the field and the onClick method, and it identifies the binding
    // in the failure raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_storage_style_choose_signer, "field 'tv_storage_style_choose_signer' and method 'onClick'");
    target.tv_storage_style_choose_signer = Utils.castView(view, R.id.tv_storage_style_choose_signer, "field 'tv_storage_style_choose_signer'", TextView.class);
    viewChooseSigner = view;
    // All seven listeners call the same onClick, so adding a clickable id here also needs a
    // matching case in the activity's switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sync_dao_pai, "field 'rl_sync_dao_pai' and method 'onClick'");
    target.rl_sync_dao_pai = Utils.castView(view, R.id.rl_sync_dao_pai, "field 'rl_sync_dao_pai'", RelativeLayout.class);
    viewSyncDaoPai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sync_sign, "field 'rl_sync_sign' and method 'onClick'");
    target.rl_sync_sign = Utils.castView(view, R.id.rl_sync_sign, "field 'rl_sync_sign'", RelativeLayout.class);
    viewSyncSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sync_shop_sign, "field 'rl_sync_shop_sign' and method 'onClick'");
    target.rl_sync_shop_sign = Utils.castView(view, R.id.rl_sync_shop_sign, "field 'rl_sync_shop_sign'", RelativeLayout.class);
    viewSyncShopSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sync_storage_only, "field 'rl_sync_storage_only' and method 'onClick'");
    target.rl_sync_storage_only = Utils.castView(view, R.id.rl_sync_storage_only, "field 'rl_sync_storage_only'", RelativeLayout.class);
    viewSyncStorageOnly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back icon is bound only for its click and is never stored on the activity.
    view = Utils.findRequiredView(source, R.id.iv_title_back1, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit button is likewise held only here; its click starts the activity's
    // save-and-finish path.
    view = Utils.findRequiredView(source, R.id.tv_storage_style_choose_btn, "method 'onClick'");
    viewChooseBtn = view;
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
    StorageStyleChooseActivity target = this.target;
    // A null target means the binding was already cleared, so calling unbind twice throws instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title_desc1 = null;
    target.tv_title_more1 = null;
    target.iv_sync_dao_pai = null;
    target.iv_sync_sign = null;
    target.iv_sync_shop_sign = null;
    target.iv_sync_storage_only = null;
    target.rv_sign_dao_pai = null;
    target.rv_sync_sign = null;
    target.tv_storage_style_choose_signer = null;
    target.rl_sync_dao_pai = null;
    target.rl_sync_sign = null;
    target.rl_sync_shop_sign = null;
    target.rl_sync_storage_only = null;
    // Clearing each listener releases its anonymous class, which holds the final target, before
    // the stored view reference is dropped.
    viewChooseSigner.setOnClickListener(null);
    viewChooseSigner = null;
    viewSyncDaoPai.setOnClickListener(null);
    viewSyncDaoPai = null;
    viewSyncSign.setOnClickListener(null);
    viewSyncSign = null;
    viewSyncShopSign.setOnClickListener(null);
    viewSyncShopSign = null;
    viewSyncStorageOnly.setOnClickListener(null);
    viewSyncStorageOnly = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewChooseBtn.setOnClickListener(null);
    viewChooseBtn = null;
  }
}
