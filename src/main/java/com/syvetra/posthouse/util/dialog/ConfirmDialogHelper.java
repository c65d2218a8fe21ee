package com.syvetra.posthouse.util.dialog;

import android.app.Activity;

import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.view.CommonDialog;

/**
 * A two-button question for the storage screens: the positive button answers onDialogConfirm,
 * the negative one onDialogCancel, each with the dialog's tag and the data it was opened for.
 */
public class ConfirmDialogHelper {

    private final Activity activity;
    private final StorageCallback.StorageDialogListener listener;

    public ConfirmDialogHelper(Activity activity, StorageCallback.StorageDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Asks without letting the back key close the question. */
    public void show(String tag, Object data, String title, String message, String positive, String negative) {
        showCancelable(tag, data, title, message, positive, negative, false);
    }

    /** A cancelable question closed by the back key or a touch outside gives no answer. */
    public void showCancelable(final String tag, final Object data, String title, String message, String positive, String negative, boolean cancelable) {
        new CommonDialog.DialogBuilder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positive, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onDialogConfirm(tag, null, which, data);
                })
                .setNegativeButton(negative, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onDialogCancel(tag, data);
                })
                .create(activity)
                .show();
    }
}
