package com.syvetra.posthouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvetra.posthouse.util.dialog.pickcodeview.CustomLinearLayoutforEditext;
import com.syvetra.posthouse.util.dialog.pickcodeview.CustomNestRadioGroup;
import com.syvetra.posthouse.util.scan.CameraDisplayView;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The first-commit widgets that no screen lays out yet, each through the rule it keeps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private CustomLinearLayoutforEditext row(CustomNestRadioGroup group, int id) {
        CustomLinearLayoutforEditext row = new CustomLinearLayoutforEditext(activity);
        RadioButton radio = new RadioButton(activity);
        radio.setId(id);
        row.addView(radio);
        row.addView(new TextView(activity));
        row.addView(new EditText(activity));
        group.addView(row);
        return row;
    }

    @Test
    public void nestedRadioRowsKeepOneChoiceAndTouchFocusesTheirInput() {
        CustomNestRadioGroup group = new CustomNestRadioGroup(activity);
        int[] reported = {0};
        group.setOnCheckedChangeListener((g, checkedId) -> reported[0] = checkedId);
        CustomLinearLayoutforEditext first = row(group, 11);
        CustomLinearLayoutforEditext second = row(group, 12);
        activity.setContentView(group);

        first.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(11, group.getCheckedRadioButtonId());
        assertTrue(first.getChildAt(2).isFocused());

        second.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(12, reported[0]);
        assertFalse(((RadioButton) first.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) second.getChildAt(0)).isChecked());

        second.setConsumeTouchEvents(true);
        group.check(11);
        second.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(11, group.getCheckedRadioButtonId());
    }

    @Test
    public void aButtonAddedCheckedWithoutIdIsUncheckedByTheNextChoice() {
        CustomNestRadioGroup group = new CustomNestRadioGroup(activity);
        RadioButton first = new RadioButton(activity);
        first.setChecked(true);
        group.addView(first);
        RadioButton second = new RadioButton(activity);
        group.addView(second);

        second.setChecked(true);
        assertFalse(first.isChecked());
        assertEquals(second.getId(), group.getCheckedRadioButtonId());
    }

    @Test
    public void customEditTextClearsOnlyFromItsIcon() {
        CustomEditText edit = new CustomEditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        edit.setText("SF1234567890");
        layOut(edit, 400, 100);
        int iconX = 400 - edit.getPaddingRight() - 5;

        edit.onTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));
        assertEquals("SF1234567890", edit.getText().toString());
        edit.onTouchEvent(event(MotionEvent.ACTION_UP, iconX, 50));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void moveWidgetFollowsTheFingerInsideItsParentAndTapsAsAClick() {
        FrameLayout parent = new FrameLayout(activity);
        MoveWidgetView widget = new MoveWidgetView(activity);
        parent.addView(widget, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(parent);
        layOut(parent, 500, 800);
        // The widget takes its own and its parent's size from the last layout.
        widget.requestLayout();
        layOut(parent, 500, 800);
        int[] clicks = {0};
        widget.setOnViewClickLisener(() -> clicks[0]++);

        widget.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        widget.onTouchEvent(event(MotionEvent.ACTION_MOVE, 250, 90));
        assertEquals(200, widget.getLeft());
        assertEquals(40, widget.getTop());
        widget.onTouchEvent(event(MotionEvent.ACTION_MOVE, 950, 50));
        assertEquals(400, widget.getLeft());
        assertEquals(500, widget.getRight());
        widget.onTouchEvent(event(MotionEvent.ACTION_UP, 50, 50));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void moveWidgetKeepsItsSizeWhenDraggedAfterItsFirstLayout() {
        FrameLayout parent = new FrameLayout(activity);
        MoveWidgetView widget = new MoveWidgetView(activity);
        parent.addView(widget, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(parent);
        layOut(parent, 500, 800);

        widget.onTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        widget.onTouchEvent(event(MotionEvent.ACTION_MOVE, 950, 50));
        assertEquals(400, widget.getLeft());
        assertEquals(100, widget.getWidth());
    }

    @Test
    public void cameraFrameIsDrawnWithRedCornersWhileNothingIsRecognised() {
        CameraDisplayView view = new CameraDisplayView(activity, null);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        OcrEngineHolder.framingRect = new Rect(50, 50, 250, 130);
        OcrEngineHolder.recognized = false;
        try {
            view.draw(new Canvas(bitmap));
        } finally {
            OcrEngineHolder.framingRect = null;
        }
        assertEquals(Color.RED, bitmap.getPixel(55, 50));
    }

    @Test
    public void drawableLeftTextIsDrawnCentred() {
        DrawableLeftWithTextViewCenter text = new DrawableLeftWithTextViewCenter(activity);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        icon.setBounds(0, 0, 20, 20);
        text.setCompoundDrawables(icon, null, null, null);
        text.setText("");
        layOut(text, 300, 40);
        Bitmap bitmap = Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));

        int firstRed = -1;
        for (int x = 0; x < 300 && firstRed < 0; x++) {
            if (bitmap.getPixel(x, 20) == Color.RED) {
                firstRed = x;
            }
        }
        assertTrue("icon starts at " + firstRed, firstRed > 100 && firstRed < 160);
    }
}
