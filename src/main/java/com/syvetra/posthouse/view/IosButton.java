/*
 * Image view that shows an on or off switch picture and remembers which one is set. It handles no
 * clicks itself, so callers read isOpen and call setOpen to toggle. It starts off, because every
 * constructor reaches the three-argument one, which calls setOpen(false).
 */
package com.syvetra.posthouse.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syvetra.posthouse.R;

/**
 * Description: 仿IOS按钮
 */
public class IosButton extends ImageView {
    private boolean open = false;

    public IosButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpen(false);
    }

    public IosButton(Context context) {
        this(context, null);
    }

    public IosButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * 设置按钮状态
     *
     * @param open true打开 false关闭
     */
    public void setOpen(boolean open) {
        // The flag and the picture are set together, so isOpen matches the image chosen here.
        this.open = open;
        setImageDrawable(open ?
                getResources().getDrawable(R.drawable.button_open) :
                getResources().getDrawable(R.drawable.button_close));
    }
}
