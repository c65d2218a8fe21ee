package com.syvetra.posthouse.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.syvetra.posthouse.R;

import java.util.Calendar;

/**
 * The scheduled-send time chooser: a date and a time picker with OK (R.id.ll_ok) and cancel
 * (R.id.ll_cancel), whose clicks go to the caller's listener. A chosen time is valid when it lies
 * in the future; it is read as epoch seconds.
 */
public class SendTimePopup extends PopupWindow {

    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public SendTimePopup(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_send_time, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = getContentView();
        datePicker = (DatePicker) view.findViewById(R.id.dp_send_time_date);
        timePicker = (TimePicker) view.findViewById(R.id.tp_send_time_time);
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.ll_ok).setOnClickListener(listener);
        view.findViewById(R.id.ll_cancel).setOnClickListener(listener);
    }

    /** Shows the chooser at the bottom of the anchor's window. */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void showAt(View anchor) {
        show(anchor);
    }

    @SuppressWarnings("deprecation")
    public long getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    public long getSelectedSeconds() {
        return getSelectedTime();
    }

    public boolean isTimeValid() {
        return getSelectedTime() * 1000 > System.currentTimeMillis();
    }

    public boolean isTimeSelected() {
        return isTimeValid();
    }

    public boolean isValid() {
        return isTimeValid();
    }
}
