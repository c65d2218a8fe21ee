package com.syvetra.posthouse.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvetra.posthouse.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The customer editor: a name field and three tag buttons (red, yellow, normal). A tag button
 * closes the popup and reaches the listener; the caller reads the name from getNameInput().
 */
public class ContactEditDialog extends BasePopupWindow {

    private final EditText nameInput;
    private ContactEditListener listener;

    public ContactEditDialog(Context context) {
        super(context);
        nameInput = (EditText) findViewById(R.id.et_contact_edit_name);
        findViewById(R.id.tv_contact_edit_red).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onMarkRed();
            }
        });
        findViewById(R.id.tv_contact_edit_yellow).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onMarkYellow();
            }
        });
        findViewById(R.id.tv_contact_edit_normal).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onMarkNormal();
            }
        });
    }

    @Override
    protected View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_contact_edit, null);
    }

    public EditText getNameInput() {
        return nameInput;
    }

    public EditText getNameEdit() {
        return nameInput;
    }

    public void setListener(ContactEditListener listener) {
        this.listener = listener;
    }

    public void setContactEditListener(ContactEditListener listener) {
        this.listener = listener;
    }

    public void setOnTagSelectListener(ContactEditListener listener) {
        this.listener = listener;
    }

    public void show() {
        showPopupWindow();
    }

    public void showDialog() {
        showPopupWindow();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * The red, yellow and normal tag actions. The callers implement them under four sets of names,
     * so each tag's names are chained and an implementer overrides the one it uses.
     */
    public interface ContactEditListener {
        default void onMarkRed() {
            onRedTag();
        }

        default void onRedTag() {
            onFirstTypeClick();
        }

        default void onFirstTypeClick() {
            onConfirm();
        }

        default void onConfirm() {
        }

        default void onMarkYellow() {
            onYellowTag();
        }

        default void onYellowTag() {
            onSecondTypeClick();
        }

        default void onSecondTypeClick() {
            onIgnore();
        }

        default void onIgnore() {
        }

        default void onMarkNormal() {
            onNormalTag();
        }

        default void onNormalTag() {
            onThirdTypeClick();
        }

        default void onThirdTypeClick() {
            onClear();
        }

        default void onClear() {
        }
    }
}
