package com.syvetra.posthouse.business.activity.storage.cameraCategory.entry;

import com.google.zxing.Result;

/**
 * What the camera recognised in one frame or photo: the decoded barcode, null when none was read.
 */
public class RecBackEntry {

    private Result ocrResult;

    public RecBackEntry(Result ocrResult) {
        this.ocrResult = ocrResult;
    }

    public Result getOcrResult() {
        return ocrResult;
    }
}
