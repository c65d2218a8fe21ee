package com.syvetra.posthouse.business.activity.storage.cameraCategory;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.decoding.DecodeThread;

/**
 * One camera preview of a screen (not a view). It runs the camera through the scan library's
 * CameraManager (so its torch switch reaches it) and, while decoding, reads each preview frame on a
 * worker thread until a barcode is found; then decoding stops and the result goes to the screen.
 */
public class CameraPreview2 {

    private static final int MSG_FRAME = 1;

    protected final com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraManager manager;
    private final int mode;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /** Whether frames are being read. */
    public boolean isDecoding;

    CameraPreview2(com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraManager manager, int mode) {
        this.manager = manager;
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Opens the camera on the manager's surface and starts decoding (the photo preview waits for takePicture). */
    public void start() {
        CameraManager.init(manager.context, CameraManager.DEFAULT_MODE);
        try {
            CameraManager.get().openDriver(manager.surfaceHolder);
        } catch (Exception e) {
            return;
        }
        CameraManager.get().startPreview();
        decodeThread = new HandlerThread("CameraPreview2");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                onFrame((byte[]) message.obj, message.arg1, message.arg2);
            }
        };
        if (manager.resultListener != null) {
            manager.resultListener.onFramingRect(CameraManager.get().getFramingRect());
        }
        if (mode == com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraManager.MODE_SCAN) {
            resumeDecode();
        }
    }

    /** Worker thread: one frame; a barcode ends decoding, none asks for the next frame. */
    protected void onFrame(byte[] data, int width, int height) {
        final Result result = DecodeThread.decodeFrame(reader, data, width, height);
        if (result == null) {
            requestFrame();
        } else {
            deliver(new RecBackEntry(result), null);
        }
    }

    protected void deliver(final RecBackEntry entry, final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDecoding && manager.resultListener != null) {
                    isDecoding = false;
                    manager.resultListener.onCameraResult(entry, bitmap);
                }
            }
        });
    }

    protected void requestFrame() {
        if (isDecoding && decodeHandler != null && CameraManager.get() != null) {
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    public void resumeDecode() {
        if (CameraManager.get() == null) {
            return;
        }
        CameraManager.get().startPreview();
        isDecoding = true;
        requestFrame();
    }

    public void resumeDecodeDelayed(long delayMs) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resumeDecode();
            }
        }, delayMs);
    }

    public void stopDecode() {
        isDecoding = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (decodeHandler != null) {
            decodeHandler.removeMessages(MSG_FRAME);
        }
    }

    /** Stops decoding and freezes the preview. */
    public void stopPreview() {
        stopDecode();
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
    }

    public void pause() {
        stopPreview();
    }

    public void resume() {
        resumeDecode();
    }

    /** Switches the torch; returns whether it is now on. */
    public boolean toggleLight() {
        return CameraManager.get().toggleFlashlight();
    }

    /** Hands the photo preview a picture; the scan preview has none to take. */
    public void takePicture() {
    }

    /** Closes the camera and the worker thread. */
    public void release() {
        stopDecode();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
    }
}
