/*
 * Drives a repeating capture-and-recognise loop for phone numbers, using a worker DecodeThread and
 * the CameraPreview. Each round asks CameraPreview to deliver one preview frame to the worker's
 * handler under phone_recog_start, and the outcome returns here as a success or failure message. A
 * failure requests the next frame at once. A success stops the loop until a restart message
 * arrives, and quitSynchronously shuts the worker down.
 */
package com.valtetor.kdn.zxingocr.ocr.handler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.ocr.camera.CameraPreview;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;
import com.mobilerecognition.engine.RecogResult;

public final class ScanHandler extends Handler {
    private static final String TAG = ScanHandler.class.getSimpleName();

    private final ScanActivity activity;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraPreview cameraPreview;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public ScanHandler(ScanActivity activity, CameraPreview cameraPreview) {
        this.activity = activity;
        this.cameraPreview = cameraPreview;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets the first restartPreviewAndDecode call pass its guard and
        // request the first frame.
        state = State.SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.phone_restart_preview) {
            Log.d(TAG, "Got restart preview message");
            restartPreviewAndDecode();

        } else if (message.what == R.id.phone_recog_succeeded) {
            Log.d(TAG, "Got decode succeeded message");
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The bitmap is optional, so a message without a data bundle still delivers its result
            // with a null bitmap.
            Bitmap barcodeBitmap = bundle == null ? null :
                    (Bitmap) bundle.getParcelable("phonenumber_bitmap");
            activity.returnRecogedData((RecogResult) message.obj, barcodeBitmap);

        } else if (message.what == R.id.phone_recog_failed) {
            state = State.PREVIEW;
            // Requests another frame straight away, so a failed frame simply leads to the next
            // attempt.
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), R.id.phone_recog_start);
        }

    }

    public void quitSynchronously() {
        state = State.DONE;
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.phone_quit);
        quit.sendToTarget();
        try {
            // Blocks until the worker has handled the quit message and ended; an interrupt ends
            // the wait early.
            decodeThread.join();
        } catch (InterruptedException e) {
        }

        // Drops results posted before the join returned, so none reach the activity after
        // shutdown.
        removeMessages(R.id.phone_recog_succeeded);
        removeMessages(R.id.phone_recog_failed);
    }

    public void restartPreviewAndDecode() {
        // Only a previous success re-arms the loop. While a frame is in flight (PREVIEW) or after
        // quit (DONE), the call does nothing, so it never issues a second frame request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraPreview.requestPreviewFrame(decodeThread.getHandler(), R.id.phone_recog_start);
        }
    }


}
