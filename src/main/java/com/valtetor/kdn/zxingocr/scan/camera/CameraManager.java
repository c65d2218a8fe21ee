package com.valtetor.kdn.zxingocr.scan.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera of the scan screens (android.hardware.Camera): opens and closes it, runs the
 * preview, hands single preview frames to the decode threads, focuses and switches the torch.
 * The capture mode (1 waybill barcode, 3 phone number) sets the shape of the scan frame.
 */
public final class CameraManager {

    public static final int DEFAULT_MODE = 1;
    public static final int MODE_PHONE = 3;

    private static CameraManager cameraManager;

    private final Context context;
    private final PreviewCallback previewCallback = new PreviewCallback();
    private final boolean useOneShotPreviewCallback = true;
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    private Camera camera;
    private boolean previewing;
    private int captureMode;

    private CameraManager(Context context, int mode) {
        this.context = context;
        this.captureMode = mode;
    }

    public static void init(Context context, int mode) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext(), mode);
        } else {
            cameraManager.captureMode = mode;
        }
    }

    /** Null until init. */
    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera (once); the holder may be null, the preview display is then set later. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        if (holder != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Drops the manager; the next init makes a new one. */
    public void destroy() {
        closeDriver();
        cameraManager = null;
    }

    public Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (one frame per request). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void startAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // focusing is not supported by every camera
            }
        }
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    /**
     * The scan frame on screen: 3/4 of the screen width, centred, a fifth of the way down; half as high
     * as wide for a waybill, a narrow strip for a phone number.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels * 3 / 4;
        int height = captureMode == MODE_PHONE ? width / 5 : width / 2;
        int left = (metrics.widthPixels - width) / 2;
        int top = metrics.heightPixels / 5;
        return new Rect(left, top, left + width, top + height);
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public boolean isUseOneShotPreviewCallback() {
        return useOneShotPreviewCallback;
    }

    public PreviewCallback getPreviewCallback() {
        return previewCallback;
    }

    /** Switches the torch; returns whether it is now on. */
    public synchronized boolean toggleFlashlight() {
        if (camera == null) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        boolean on = !Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return on;
    }

    public synchronized void turnOffFlashlight() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
