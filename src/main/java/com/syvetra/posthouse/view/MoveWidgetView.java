/*
 * Linear layout the user can drag inside its parent, which also reports a short press as a click.
 * onTouchEvent takes every touch. On down it records the touch point, the time and the sizes of
 * the view and its parent. Each move places the view with layout(), shifted by the finger's offset
 * from the down point and clamped to the parent. On up, a press shorter than 200 ms calls the
 * ClickListener if one is set.
 */
package com.syvetra.posthouse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Description: 可拖拽view
 */
public class MoveWidgetView extends LinearLayout {

    /**
     * 点下、移动、抬起
     */
    private int downX;
    private int downY;
    /**
     * These sizes rebuild the far edge when the view is pinned to the left or top, so the view
     * keeps its size while clamped.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 布局父容器的宽和高
     */
    private int parentWidth;
    private int parentHeight;

    /**
     * 判断是拖动还是点
     */
    private long downTime;

    private ClickListener clickListener;

    public MoveWidgetView(Context context) {
        this(context, null);
    }

    public MoveWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Caches sizes for clamping in onTouchEvent, which reads them again on each down, as
        // getWidth()/getHeight() here report the last layout. The parent must be a ViewGroup.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getWidth();
        viewHeight = getHeight();
        ViewGroup parent = (ViewGroup) getParent();
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view, and the view follows the finger, so each move's
        // offset is the distance dragged since the last layout.
        int action = event.getAction();
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = currentX;
                downY = currentY;
                viewWidth = getWidth();
                viewHeight = getHeight();
                ViewGroup parent = (ViewGroup) getParent();
                parentWidth = parent.getWidth();
                parentHeight = parent.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = currentX - downX;
                int moveY = currentY - downY;
                int lastLeft = getLeft() + moveX;
                int lastRight;
                // A left edge past 0 is pinned there, and the right edge is rebuilt from the
                // cached width instead of being shifted.
                if (lastLeft <= 0) {
                    lastLeft = 0;
                    lastRight = lastLeft + viewWidth;
                } else {
                    lastRight = getRight() + moveX;
                }
                int lastTop = getTop() + moveY;
                int lastBottom;
                if (lastTop <= 0) {
                    lastTop = 0;
                    lastBottom = lastTop + viewHeight;
                } else {
                    lastBottom = getBottom() + moveY;
                }
                // Example with parent width 500 and view width 100: left 450 dragged by +20 gives
                // a right edge of 570, which is pulled back so the view spans 400 to 500.
                if (lastRight > parentWidth) {
                    lastRight = parentWidth;
                    lastLeft = lastRight - viewWidth;
                }
                if (lastBottom > parentHeight) {
                    lastBottom = parentHeight;
                    lastTop = lastBottom - viewHeight;
                }
                // Moves the view directly to the clamped box.
                layout(lastLeft, lastTop, lastRight, lastBottom);
                break;
            case MotionEvent.ACTION_UP:
                long upTime = System.currentTimeMillis();
                // Only elapsed time decides a click, so a drag released within 200 ms also counts
                // as one.
                if (upTime - downTime < 200) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
        }
        // Returning true for every action, including down, keeps the following move and up events
        // coming to this view.
        return true;
    }

    /**
     * 设置点击监听
     */
    public void setOnViewClickLisener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 监听回调
     */
    public interface ClickListener {
        void onClick();
    }
}
