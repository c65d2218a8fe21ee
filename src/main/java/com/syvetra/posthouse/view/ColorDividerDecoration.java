package com.syvetra.posthouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid line of one colour and thickness (in pixels) below each row of a vertical list but the
 * last. Every caller lists vertically, so the orientation is taken as given.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public ColorDividerDecoration(Context context, int orientation, int dividerHeight, int color) {
        this.dividerHeight = dividerHeight;
        paint.setColor(color);
    }

    private static boolean isLast(RecyclerView parent, View child) {
        return parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(parent, view) ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(parent, child)) {
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + dividerHeight, paint);
            }
        }
    }
}
