package com.syvetra.posthouse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvetra.posthouse.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The repeated phone / pick code prompt: a title, a message and three actions (add up, clear,
 * ignore). Each action closes the popup, then reaches the listener.
 */
public class ConfirmPopup extends BasePopupWindow {

    private PopupActionListener actionListener;

    public ConfirmPopup(Context context) {
        super(context);
        findViewById(R.id.tv_confirm_popup_confirm).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        });
        findViewById(R.id.tv_confirm_popup_clear).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onClear();
            }
        });
        findViewById(R.id.tv_confirm_popup_ignore).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onIgnore();
            }
        });
    }

    @Override
    protected View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_confirm, null);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_confirm_popup_title)).setText(title);
    }

    public void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.tv_confirm_popup_message)).setText(message);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public void setActionListener(PopupActionListener listener) {
        this.actionListener = listener;
    }

    public void setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void show() {
        showPopupWindow();
    }

    /**
     * The three actions. Callers name the clear action onClear or onCancel and the ignore action
     * onIgnore or onClose, so each pair is chained and an implementer overrides the name it uses.
     */
    public interface PopupActionListener {
        void onConfirm();

        default void onClear() {
            onCancel();
        }

        default void onCancel() {
        }

        default void onIgnore() {
            onClose();
        }

        default void onClose() {
        }
    }
}
