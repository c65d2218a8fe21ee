package com.valtetor.kdn.zxingocr.scan.callback;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.mobilerecognition.engine.RecogResult;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

/**
 * The screen that hosts a scan: the decode threads reply to its handlers, and the handlers hand it
 * the results.
 */
public interface ScanActivity {

    /** May be null: the viewfinder then gets no possible result points. */
    ViewfinderView getViewfinderView();

    /** The CaptureActivityHandler: barcode, picture and phone results of scan.decoding go there. */
    Handler getHandler();

    /** The ocr ScanHandler: phone results of ocr.handler go there. */
    Handler getPhoneHandler();

    void handleDecode(Result rawResult, Bitmap barcode);

    void returnRecogedData(RecogResult result, Bitmap bitmap);

    void drawViewfinder();

    void restartPreviewAndDecode();
}
