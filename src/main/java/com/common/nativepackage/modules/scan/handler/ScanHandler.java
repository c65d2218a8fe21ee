/*
 * A Handler that runs a scan loop between a DecodeThread and a CameraPreview. It asks the preview
 * to send one frame to the decode thread's handler, and then reacts to restart, success and
 * failure messages. A success gives the result object and an optional bitmap to the callback and
 * leaves the state at SUCCESS; a failure requests another frame at once. quitSynchronously stops
 * the thread and discards pending result messages.
 */
package com.common.nativepackage.modules.scan.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.nativepackage.ResourceIds.Ids;
import com.common.nativepackage.modules.scan.callback.ScanResultCallback;
import com.common.nativepackage.modules.scan.camera.CameraPreview;

/**
 * 扫描handler
 */

public final class ScanHandler extends Handler {

    private static final String TAG = ScanHandler.class.getSimpleName();

    private final ScanResultCallback resultCallback;
    private final DecodeThread decodeThread;
    private final CameraPreview cameraPreview;
    private State state;
    private String characterSet;

    /**
     * 扫描结果回调方法
     *
     * @param resultCallback 解码回调接口
     * @param cameraPreview     相机预览控件
     */
    public ScanHandler(ScanResultCallback resultCallback, CameraPreview cameraPreview,String chat) {
        this.resultCallback = resultCallback;
        this.cameraPreview = cameraPreview;
        // The decode thread starts here and gets the same callback and the character set string.
        decodeThread = new DecodeThread(resultCallback,chat);
        decodeThread.start();
        // Starting in SUCCESS lets the first restartPreviewAndDecode call pass its check and
        // request a frame.
        state = State.SUCCESS;
        characterSet=chat;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == Ids.phone_restart_preview) {
            Log.d(TAG, "Got restart preview message");
            // The restart message goes through the same state check as a direct call.
            restartPreviewAndDecode();
        } else if (message.what == Ids.phone_recog_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The bitmap is read from the bundle key phonenumber_bitmap and is null when there is
            // no bundle.
            Bitmap barcode = bundle == null ? null :
                    (Bitmap) bundle.getParcelable("phonenumber_bitmap");
            resultCallback.onResult(message.obj, barcode);
        } else if (message.what == Ids.phone_recog_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            // The failure path requests a frame whatever the state is, including DONE.
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), Ids.phone_recog_start);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // Sends a quit message to the decode thread's handler, then blocks in join until the
        // thread ends; an interrupt just ends the wait.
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


    /**
     * Works only from SUCCESS, so a call while a frame is in flight (PREVIEW) or after quitting
     * (DONE) does nothing and no duplicate frame request is made.
     */
    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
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
