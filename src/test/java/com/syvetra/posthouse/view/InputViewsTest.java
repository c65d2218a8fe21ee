package com.syvetra.posthouse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.syvetra.posthouse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void clearEditTextEmptiesOnlyFromItsClearIcon() {
        ClearEditText edit = new ClearEditText(activity, null);
        activity.setContentView(edit);
        edit.requestFocus();
        edit.setText("13800000000");
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 600, 100);

        tapAt(edit, 100);
        assertEquals("13800000000", edit.getText().toString());
        tapAt(edit, 595);
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void switchButtonFlipsBeforeItsListenersRead() {
        final SwitchButton button = new SwitchButton(activity, null);
        final boolean[] seen = new boolean[2];
        button.setOnClickListener((View v) -> seen[0] = button.getSwitchStatus());
        button.setOnClickListener((boolean on) -> seen[1] = on);

        button.performClick();
        assertTrue(button.getSwitchStatus() && seen[0] && seen[1]);
        button.performClick();
        assertFalse(button.getSwitchStatus() || seen[0] || seen[1]);
    }

    @Test
    public void pickCodeWatcherKeepsTheCodeFormAndTheCursor() {
        EditText edit = new EditText(activity);
        edit.addTextChangedListener(new PickCodeTextWatcher(edit));
        edit.setText("-a1#b_2");
        assertEquals("A1B_2", edit.getText().toString());

        edit.setSelection(1);
        edit.getText().insert(1, "#c");
        assertEquals("AC1B_2", edit.getText().toString());
        assertEquals(2, edit.getSelectionEnd());
    }

    @Test
    public void sendTimeIsValidOnlyInTheFutureAndGivenInSeconds() {
        SendTimePopup popup = new SendTimePopup(activity, v -> { });
        DatePicker date = (DatePicker) popup.getContentView().findViewById(R.id.dp_send_time_date);
        TimePicker time = (TimePicker) popup.getContentView().findViewById(R.id.tp_send_time_time);
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        time.setCurrentHour(9);
        time.setCurrentMinute(30);
        assertTrue(popup.isTimeValid());
        assertEquals(when.getTimeInMillis() / 1000, popup.getSelectedTime());

        when.add(Calendar.DAY_OF_MONTH, -2);
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        assertFalse(popup.isValid());
    }
}
