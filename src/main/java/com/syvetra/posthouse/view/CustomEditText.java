/*
 * Edit text with a clear icon in the right compound drawable slot. The icon shows only while the
 * field has focus and holds text, and a tap on it empties the field. The view registers itself as
 * both its focus listener and its text watcher, so focus changes and edits both go through
 * setClearIconVisible. That method swaps the right drawable in and out and keeps the other three
 * slots. onTouchEvent takes a non-null right drawable as the sign that the icon is showing.
 */
package com.syvetra.posthouse.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syvetra.posthouse.R;

/**
 * Description: 带清除按钮的输入框
 */
public class CustomEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    // 删除按钮的引用
    private Drawable clearIcon;
    // 控件是否有焦点
    private boolean hasFocusState;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_update_delete);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here or
        // the icon would have zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和  EditText的宽度 -
     * 图标到控件右边的间距之间，并且竖直方向落在图标的高度范围内，我们就算点击了图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right slot is non-null only while the icon is visible, so taps over a hidden
            // icon are ignored.
            if (getCompoundDrawables()[2] != null) {
                boolean isInnerWidth;
                boolean isInnerHeight;
                int rightEdege;
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int height = getCompoundDrawables()[2].getBounds().height();

                // The hit area runs from the start of the right padding area up to the plain right
                // padding, so it covers the icon plus its drawable padding. Example: width 300,
                // padding 10, icon 40 wide and drawable padding 0 give x between 250 and 290.
                rightEdege = getWidth() - getTotalPaddingRight();
                isInnerWidth = touchX > rightEdege && touchX < (getWidth() - getPaddingRight());
                // The icon is taken as vertically centred: view height 100 and icon height 40 give
                // y between 30 and 70.
                int distance = (getHeight() - height) / 2;
                isInnerHeight = touchY > distance && touchY < height + distance;
                if (isInnerWidth && isInnerHeight) {
                    // Clearing fires onTextChanged with empty text, which hides the icon again
                    // while the field is focused.
                    this.setText("");
                }
            }
        }
        // The event still reaches EditText, so cursor placement and focus keep working; the clear
        // is extra, not a replacement.
        return super.onTouchEvent(event);
    }

    /**
     * 焦点改变的监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocusState = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            // Losing focus hides the icon whatever the text holds.
            setClearIconVisible(false);
        }
    }

    /**
     * 设置删除图标是否隐藏
     */
    protected void setClearIconVisible(boolean visible) {
        // 要显示图标呀
        Drawable right = visible ? clearIcon : null;
        // 显示
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框的内容发生变化的时候，我们发现在焦点没有在输入框的时候，这个方法
     * 也会被调用，所以我们就必须要判断是否获取焦点了
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocusState) {
            // s is the whole new text, so the icon follows whether the field is empty.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
