package com.syvetra.posthouse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.syvetra.posthouse.R;

import java.util.List;

/**
 * The cloud-call SMS mode menu: three rows (SMS with the call, SMS when the call fails, no SMS)
 * and a "remember this choice" box. A row closes the popup; the box reports each change the user
 * makes.
 */
public class YunhuTemplatePopup extends MenuPopup {

    private final CheckBox rememberBox;
    private OnYunhuTemplateSelectListener listener;

    public YunhuTemplatePopup(Context context, List<String> items) {
        super(context, items);
        rememberBox = (CheckBox) findViewById(R.id.cb_yunhu_popup_remember);
        rememberBox.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRememberChanged(rememberBox.isChecked());
            }
        });
    }

    @Override
    protected View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_yunhu_template, null);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener == null) {
            return;
        }
        if (position == 0) {
            listener.onSyncSmsClick();
        } else if (position == 1) {
            listener.onFailResendClick();
        } else if (position == 2) {
            listener.onNoSmsClick();
        }
    }

    public void setOnYunhuTemplateSelectListener(OnYunhuTemplateSelectListener listener) {
        this.listener = listener;
    }

    /** Sets the box without reporting it. */
    public void setDefaultChecked(boolean checked) {
        rememberBox.setChecked(checked);
    }

    public interface OnYunhuTemplateSelectListener {
        void onSyncSmsClick();

        void onFailResendClick();

        void onNoSmsClick();

        void onRememberChanged(boolean auto);
    }
}
