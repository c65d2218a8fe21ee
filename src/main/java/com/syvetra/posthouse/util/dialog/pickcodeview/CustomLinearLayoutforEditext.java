package com.syvetra.posthouse.util.dialog.pickcodeview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Row that expects a RadioButton at child 0 and an EditText at child 2. Touching anywhere in the
 * row checks the radio, focuses the text field and shows the keyboard.
 */
public class CustomLinearLayoutforEditext extends LinearLayout {
  private Context context;

  public CustomLinearLayoutforEditext(Context context) {
    this(context, null);
    this.context = context;
  }

  public CustomLinearLayoutforEditext(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }

  public CustomLinearLayoutforEditext(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // Add OnGlobalLayoutListener to deal with the initial focus issue
    setupFocusBehavior();
  }

  private void setupFocusBehavior() {
    // Wait until the layout is completely laid out
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Get the EditText and RadioButton
        View editText = getChildAt(2);  // Assuming the EditText is at index 2
        // Needs at least three children in that order. Otherwise the cast or the requestFocus call
        // throws on the first layout pass.
        View radioButton = getChildAt(0);  // Assuming the RadioButton is at index 0

        // Request focus if the RadioButton is checked
        if (((RadioButton) radioButton).isChecked()) {
          editText.requestFocus();
        }
        // Losing focus clears the field, so typed text lasts only while the field is focused.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
          @Override
          public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
              ((EditText) v).setText("");
            }
          }
        });

        // Remove the listener to avoid continuous calling
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
  }

  public interface TouchStartListener {
    void onTouchStart();
  }

  private TouchStartListener touchStartListener;
  private boolean consumeTouchEvents = false;  // 为 true 时拦截全部触摸事件

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // When consuming, no child receives the touch and the start listener is not notified either.
    if (consumeTouchEvents) {
      return true;
    }
    // Runs only for the initial down of each touch; later events go straight to the superclass.
    if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
      return super.onInterceptTouchEvent(ev);
    }
    if (touchStartListener != null) {
      touchStartListener.onTouchStart();
    }

    // 获取子 View 的数量
    int childCount = getChildCount();

    // 循环遍历子 View
    for (int i = 0; i < childCount; i++) {
      // 获取当前子 View
      View childView = getChildAt(i);

      // 检查是否是 RadioButton
      if (i==0) {
        // 模拟点击事件
         childView.performClick();
      }
      // Matching is by position only. Each touch clicks child 0 again, refocuses child
      // 2 and asks for the keyboard.
      if(i==2){
        childView.requestFocus();
        // 模拟点击事件
        childView.performClick();
        // 显示键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(childView, 0);
      }
    }

    // Returns the superclass result, so children still get the touch after the simulated clicks.
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
    // Call the superclass's implementation
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  /**
   * 设置是否拦截全部触摸事件
   */
  public void setConsumeTouchEvents(boolean consume) {
    consumeTouchEvents = consume;
  }

  public void setOnClickCustomLinearLayout(TouchStartListener listener) {
    this.touchStartListener = listener;
  }
}
