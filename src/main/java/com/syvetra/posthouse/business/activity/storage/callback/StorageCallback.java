package com.syvetra.posthouse.business.activity.storage.callback;

/**
 * Callbacks of the storage screens.
 */
public interface StorageCallback {

    /**
     * Answers of the dialogs in util.dialog, each reported with the tag it was opened with.
     */
    interface StorageDialogListener {
        /** The confirming answer: the input or the chosen code and name, and the row it is for. */
        void onDialogConfirm(String tag, String[] result, int position, Object data);

        void onDialogCancel(String tag, Object data);
    }
}
