/*
 * Draws a text view's left drawable and its text as one block centred horizontally, by shifting
 * the canvas before the normal drawing runs; without a left drawable nothing is shifted.
 */
package com.syvetra.posthouse.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Description: 带左图的文字左右居中
 */
public class DrawableLeftWithTextViewCenter extends AppCompatTextView {
    public DrawableLeftWithTextViewCenter(Context context) {
        super(context);
    }

    public DrawableLeftWithTextViewCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableLeftWithTextViewCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawableLeft = getCompoundDrawables();//获取文本左侧图片资源数组
        if (drawableLeft != null) {
            Drawable d = drawableLeft[0];
            if (d != null) {
                // Only the text as one line, measured with the current paint, is counted. Example:
                // width 300, text 100, drawable 24 and padding 8 give a body of 132 and a shift of
                // 84.
                float textwidth = getPaint().measureText(getText().toString());//获取文本的长度
                int drawablePadding = getCompoundDrawablePadding();//获取文本与图片之间的间距
                int drawableWidth = d.getIntrinsicWidth();//获取图片宽度
                float bodyWidth = textwidth + drawableWidth + drawablePadding;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);//平移坐标系
            }
        }
        // The translation must come before super.onDraw so that the drawable and the text move
        // together.
        super.onDraw(canvas);
    }
}
