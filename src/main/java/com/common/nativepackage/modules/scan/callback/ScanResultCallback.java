package com.common.nativepackage.modules.scan.callback;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * The host of a scan: receives the decoded barcode (a com.google.zxing.Result) and provides the
 * scan handler the decode thread replies to.
 */
public interface ScanResultCallback {

    void onResult(Object result, Bitmap barcode);

    /** The ScanHandler driving this scan. */
    Handler getHandler();
}
