/*
 * Stand-in for Android-PickerView 2.x's TimePickerView (not served from the registries, see
 * BasePickerView). Renamed members kept as written: a(String) = setTitle, a(Date) = setTime,
 * a(a_2) = setOnTimeSelectListener, d() = show. Only the HOURS_MINS wheels are used.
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
    private a_2 listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        hours = addWheel();
        hours.setMinValue(0);
        hours.setMaxValue(23);
        minutes = addWheel();
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        a((Date) null);
    }

    /** setTitle */
    public void a(String title) {
        setTitleText(title);
    }

    /** setTime: the wheels start there (now when null). */
    public void a(Date date) {
        time.setTime(date == null ? new Date() : date);
        hours.setValue(time.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(time.get(Calendar.MINUTE));
    }

    /** setOnTimeSelectListener */
    public void a(a_2 listener) {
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
            listener.a(picked.getTime());
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.a();
        }
    }

    /** OnTimeSelectListener: a(Date) = onTimeSelect (the set time's day, picked hour and minute); a() when cancelled. */
    public interface a_2 {
        void a(Date date);

        void a();
    }
}
