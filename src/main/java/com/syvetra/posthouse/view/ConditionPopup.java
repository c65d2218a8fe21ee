package com.syvetra.posthouse.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvetra.posthouse.R;

import java.util.List;

/**
 * A dropdown list under an anchor. A row is a String label, or a SparseArray holding one entry
 * (icon resource id → label). The float is the popup's width as a part of the screen's width;
 * the boolean and the int are taken as the callers pass them and change nothing here.
 * A tap on a row reports its position; the listener closes the popup.
 */
public class ConditionPopup {

    private final PopupWindow popupWindow;
    private OnItemSelectListener itemSelectListener;
    private OnDismissListener dismissListener;

    public ConditionPopup(Context context, List<?> items, float widthRatio, boolean flag, int mode) {
        ViewGroup rows = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        for (int i = 0; i < items.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_popup_text, rows, false);
            Object item = items.get(i);
            if (item instanceof SparseArray) {
                SparseArray<?> entry = (SparseArray<?>) item;
                row.setText(String.valueOf(entry.valueAt(0)));
                row.setCompoundDrawablesWithIntrinsicBounds(entry.keyAt(0), 0, 0, 0);
            } else {
                row.setText(String.valueOf(item));
            }
            final int position = i;
            row.setOnClickListener(v -> {
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelect(position);
                }
            });
            rows.addView(row);
        }
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio);
        popupWindow = new PopupWindow(rows, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void close() {
        dismiss();
    }

    public void hidePopup() {
        dismiss();
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
