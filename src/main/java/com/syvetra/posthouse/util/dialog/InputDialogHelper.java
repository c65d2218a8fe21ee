package com.syvetra.posthouse.util.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.view.CommonDialog;

/**
 * An input question for the storage screens: the positive button answers onDialogConfirm with the
 * typed text as result[0] and the row it was opened for; the negative one onDialogCancel.
 */
public class InputDialogHelper {

    private final Activity activity;
    private final StorageCallback.StorageDialogListener listener;

    public InputDialogHelper(Activity activity, StorageCallback.StorageDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** An empty input, for no row (position -1). */
    public void showInput(String title, String positive, String negative, String tag, String hint) {
        showInput(title, positive, negative, "", -1, tag, hint);
    }

    public void showInput(String title, String positive, String negative, String text, final int position, final String tag, String hint) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.et_input_dialog);
        input.setHint(hint);
        input.setText(text);
        input.setSelection(input.length());
        new CommonDialog.DialogBuilder()
                .setTitle(title)
                .setContentView(view)
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onDialogConfirm(tag, new String[]{input.getText().toString()}, position, null);
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onDialogCancel(tag, null);
                })
                .create(activity)
                .show();
    }
}
