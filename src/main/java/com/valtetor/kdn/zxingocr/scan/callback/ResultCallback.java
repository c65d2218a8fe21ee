package com.valtetor.kdn.zxingocr.scan.callback;

import android.graphics.Bitmap;

import com.google.zxing.Result;

/**
 * Results of a picture capture (CaptureActivityHandler.startPicCapture).
 */
public interface ResultCallback {

    /** jpeg is the frame compressed; result is the barcode found in it, or null. */
    void onPictureTaken(Result result, byte[] jpeg, Bitmap barcode);

    void onPictureFailed(byte[] frame, Bitmap barcode, int width, int height, String reason);
}
