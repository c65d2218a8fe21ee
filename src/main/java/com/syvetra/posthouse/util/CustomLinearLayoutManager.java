/*
 * LinearLayoutManager whose vertical scrolling can be switched off at runtime.
 */
package com.syvetra.posthouse.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {
  private boolean isScrollEnabled = true;

  public CustomLinearLayoutManager(Context context) {
    super(context);
  }

  /**
   * When false, canScrollVertically reports false even if the list could scroll; it defaults to
   * true.
   */
  public void setScrollEnabled(boolean flag) {
    this.isScrollEnabled = flag;
  }

  @Override
  public boolean canScrollVertically() {
    // 仅在允许滑动时才可垂直滑动
    return isScrollEnabled && super.canScrollVertically();
  }

}
