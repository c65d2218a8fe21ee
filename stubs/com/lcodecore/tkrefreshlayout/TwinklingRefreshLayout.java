/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which is not served from
 * the registries. Holds one scrolling child: pulling it down past the top calls onRefresh, pulling
 * it up past the bottom calls onLoadMore; the child stays moved until the matching finish call
 * (finishRefreshing, finishLoadmore).
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int trigger;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float pulled;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        this.enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    public void finishRefreshing() {
        refreshing = false;
        moveChild(0);
    }

    public void finishLoadmore() {
        loadingMore = false;
        moveChild(0);
    }

    private View child() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPull(float dy) {
        View child = child();
        if (child == null || refreshing || loadingMore) {
            return false;
        }
        return dy > 0 ? enableRefresh && !child.canScrollVertically(-1)
                : enableLoadmore && !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || loadingMore) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                pulled = canPull(dy) ? dy / 2 : 0;
                moveChild(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= trigger) {
                    refreshing = true;
                    moveChild(trigger);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (pulled <= -trigger) {
                    loadingMore = true;
                    moveChild(-trigger);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else {
                    moveChild(0);
                }
                pulled = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulled = 0;
                moveChild(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveChild(float y) {
        View child = child();
        if (child != null) {
            child.setTranslationY(y);
        }
    }
}
