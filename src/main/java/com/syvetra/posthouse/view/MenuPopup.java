package com.syvetra.posthouse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetra.posthouse.R;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A menu of text rows (in R.id.ll_menu_popup_items); a tap on row i closes the popup and calls
 * the listener's i-th callback.
 */
public class MenuPopup extends BasePopupWindow {

    private OnMenuSelectListener menuSelectListener;

    public MenuPopup(Context context, List<String> items) {
        super(context);
        ViewGroup rows = (ViewGroup) findViewById(R.id.ll_menu_popup_items);
        for (int i = 0; i < items.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popup_text, rows, false);
            row.setText(items.get(i));
            final int position = i;
            row.setOnClickListener(v -> {
                dismiss();
                onItemClick(position);
            });
            rows.addView(row);
        }
    }

    @Override
    protected View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_menu, null);
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.menuSelectListener = listener;
    }

    protected void onItemClick(int position) {
        if (menuSelectListener == null) {
            return;
        }
        if (position == 0) {
            menuSelectListener.onFirstMenuClick();
        } else if (position == 1) {
            menuSelectListener.onSecondMenuClick();
        } else if (position == 2) {
            menuSelectListener.onThirdMenuClick();
        }
    }

    /**
     * One callback per row. The two screens name the rows by position or by what their rows do
     * (scan phone, pick code setting, take photo), so each row's names are chained.
     */
    public interface OnMenuSelectListener {
        default void onFirstMenuClick() {
            onScanPhone();
        }

        default void onScanPhone() {
        }

        default void onSecondMenuClick() {
            onPickCodeSetting();
        }

        default void onPickCodeSetting() {
        }

        default void onThirdMenuClick() {
            onTakePhoto();
        }

        default void onTakePhoto() {
        }
    }
}
