package com.syvetra.posthouse.business.activity.storage.callback;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.business.entity.ScanCode;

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

        /**
         * StoragePresenter's answer to fetchStockStatus: the code built for the waybill and the
         * server's reply (stockStatus in/intercept/out/notIn/back). Screens that only use the
         * dialogs keep the empty defaults below.
         */
        default void handleStockStatus(ScanCode code, JSONObject result) {
        }

        /** StorageScanAdapter's row events. */
        default void onScanItemClick(int position) {
        }

        default void showBelongPicker() {
        }

        default void showWaybillTypePicker() {
        }

        default void showBrandPicker() {
        }

        default void showNoteEditor() {
        }

        default void onListChanged(int position) {
        }

        default void onEditWaybill(int position, String waybillNo) {
        }

        default void openPickCodeActivity(int position) {
        }
    }
}
