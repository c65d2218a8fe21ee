package com.syvetra.posthouse.business.activity.storage.contract;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.ScanCode;

import java.util.ArrayList;

/**
 * Batch store-in: what the presenter hands back to the screen.
 */
public interface StorageInBatchContract {

    /** The screen also answers the dialogs it opens (confirm, input, brand picker). */
    interface StorageInBatchView extends StorageCallback.StorageDialogListener {
        /** The stock status of a waybill; code holds the waybill, brand and phone the server knows. */
        void onWaybillChecked(ScanCode code, JSONObject stockTypeObj);

        /** The customer's name and tag (0 none, 1 red, 2 orange) for the phone asked about. */
        void applyCustomerName(String name, int nameBG);

        void onBrandListLoaded(ArrayList<BottomPopItem> brands);

        /** Scanning goes on after a waybill check that failed. */
        void resumeScanning();
    }
}
