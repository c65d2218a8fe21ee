package com.syvetra.posthouse.business.activity.sendsms.recycleviewnavi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSignItem;

import java.util.List;

/**
 * Draws the letter header above the first sign of each section of the grouped sign list.
 */
public class SmsSignSectionDecoration extends RecyclerView.ItemDecoration {

    private final List<SmsSignItem> data;
    private final int headerHeight;
    private final Paint backPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmsSignSectionDecoration(Context context, List<SmsSignItem> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (24 * density);
        backPaint.setColor(Color.parseColor("#F2F2F2"));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(13 * density);
    }

    /** A section starts at the first item and wherever the letter changes. */
    boolean startsSection(int position) {
        if (position < 0 || position >= data.size()) {
            return false;
        }
        return position == 0 || !CustumIndexBar.letterOf(data.get(position).getName())
                .equals(CustumIndexBar.letterOf(data.get(position - 1).getName()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                int top = child.getTop() - headerHeight;
                canvas.drawRect(left, top, right, child.getTop(), backPaint);
                canvas.drawText(CustumIndexBar.letterOf(data.get(position).getName()), left + headerHeight / 2f,
                        child.getTop() - headerHeight / 3f, textPaint);
            }
        }
    }
}
