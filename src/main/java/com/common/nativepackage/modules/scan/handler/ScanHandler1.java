/*
 * A Handler that runs the scan loop for CameraPreview1 with a DecodeThread. It asks the preview to
 * deliver one frame to the decode thread's handler, passes a successful result and optional bitmap
 * to the callback, and requests a new frame after a failure or a restart message. It differs from
 * ScanHandler in its restart rules: restartPreviewAndDecode is refused only after DONE, and the
 * restart message is not checked at all. quitSynchronously stops the decode thread and discards
 * pending result messages.
 */
package com.common.nativepackage.modules.scan.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.nativepackage.ResourceIds.Ids;
import com.common.nativepackage.modules.scan.callback.ScanResultCallback;
import com.common.nativepackage.modules.scan.camera.CameraPreview1;

/**
 * 识别handler
 */

public final class ScanHandler1 extends Handler {

    private static final String TAG = ScanHandler1.class.getSimpleName();

    private final ScanResultCallback resultCallback;
    private final DecodeThread decodeThread;
    private final CameraPreview1 cameraPreview;
    private State state;
    private String characterSet;

    /**
     * 扫描结果回调方法
     *
     * @param resultCallback 解码回调接口
     * @param cameraPreview  相机预览控件
     */
    public ScanHandler1(ScanResultCallback resultCallback, CameraPreview1 cameraPreview, String chat) {
        this.resultCallback = resultCallback;
        this.cameraPreview = cameraPreview;
        // The decode thread is created and started in the constructor and gets the character set
        // string.
        decodeThread = new DecodeThread(resultCallback, chat);
        decodeThread.start();
        // The starting state does not matter for restartPreviewAndDecode here, because only DONE
        // is refused.
        state = State.SUCCESS;
        characterSet = chat;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == Ids.phone_restart_preview) {
            Log.d(TAG, "Got restart preview message");
            // Unlike restartPreviewAndDecode, this path does not check the state, so it requests a
            // frame even after DONE.
            state = State.PREVIEW;
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), Ids.phone_recog_start);
        } else if (message.what == Ids.phone_recog_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = bundle == null ? null :
                    (Bitmap) bundle.getParcelable("phonenumber_bitmap");
            resultCallback.onResult(message.obj, barcode);
        } else if (message.what == Ids.phone_recog_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // Keeps the loop going by requesting the next frame straight after a failed decode.
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), Ids.phone_recog_start);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // The quit message goes to the decode thread's handler, and join waits for the thread to
        // finish; an interrupt only ends the wait.
        Message quit = Message.obtain(decodeThread.getHandler(), Ids.phone_quit);
        quit.sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(Ids.phone_recog_succeeded);
        removeMessages(Ids.phone_recog_failed);
    }


    public void restartPreviewAndDecode() {
        // Calls made while the state is PREVIEW also go through. CameraPreview1 then overwrites
        // its stored handler and registers the one-shot callback again, so only one frame is still
        // delivered.
        if (state != State.DONE) {
            state = State.PREVIEW;
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), Ids.phone_recog_start);
        }
    }

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

}
