package com.valtetor.kdn.zxingocr.scan.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Hands one preview frame to the handler registered through setHandler: message what, arg1/arg2 =
 * preview width/height, obj = the NV21 bytes. The handler is cleared after each frame.
 */
public final class PreviewCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewCallback.class.getSimpleName();

    private Handler previewHandler;
    private int previewMessage;

    public void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = previewHandler;
        if (handler == null || data == null) {
            Log.d(TAG, "Got preview callback, but no handler for it");
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
        previewHandler = null;
    }
}
