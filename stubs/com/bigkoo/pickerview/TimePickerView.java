/*
 * Stand-in for Android-PickerView 2.x's TimePickerView (not served from the registries, see
 * BasePickerView): setTitle, setTime, setOnTimeSelectListener and show. Only the HOURS_MINS wheels
 * are used. The app's modified copy gave OnTimeSelectListener a second, no-argument callback that
 * upstream 2.x does not have; its real name is not known, so it keeps its written name a().
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type {
        HOURS_MINS
    }

    private final NumberPicker hours;
    private final NumberPicker minutes;
    private final Calendar time = Calendar.getInstance();
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        hours = addWheel();
        hours.setMinValue(0);
        hours.setMaxValue(23);
        minutes = addWheel();
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        setTime(null);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }

    /** The wheels start there (now when null). */
    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
        hours.setValue(time.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(time.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null) {
            Calendar picked = (Calendar) time.clone();
            picked.set(Calendar.HOUR_OF_DAY, hours.getValue());
            picked.set(Calendar.MINUTE, minutes.getValue());
            picked.set(Calendar.SECOND, 0);
            picked.set(Calendar.MILLISECOND, 0);
            listener.onTimeSelect(picked.getTime());
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.a();
        }
    }

    /** onTimeSelect gets the set time's day with the picked hour and minute; a() is called when cancelled. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);

        void a();
    }
}
