package com.common.nativepackage.modules.orderscan;

/**
 * The order-scan switches the camera preview (CameraPreview1) obeys: the preview runs only while
 * previewActive, and frames are handed to the decoder only while decodeActive.
 */
public class KBScanOrderView {

    public static volatile boolean previewActive = true;
    public static volatile boolean decodeActive = true;
}
