/*
 * A SurfaceView that opens the camera through the shared CameraManager when its surface is
 * created, chooses preview and picture sizes when the surface changes, and hands single preview
 * frames to a Handler. surfaceCreated fills the supported size lists, and surfaceChanged starts a
 * preview only once both lists exist. startPreview applies the chosen sizes; if that fails, it
 * removes the failed preview size and re-enters surfaceChanged until no sizes are left.
 * requestPreviewFrame stores a target handler and registers a one-shot callback, and
 * onPreviewFrame sends one frame to that handler. Starting the preview and delivering frames also
 * depend on the static flags KBScanOrderView.previewActive and decodeActive.
 */
package com.common.nativepackage.modules.scan.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.common.nativepackage.modules.orderscan.KBScanOrderView;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import java.util.List;

public class CameraPreview1 extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "CameraPreviewSample";

    private SurfaceHolder surfaceHolder;
    /**
     * Only gates the verbose size logging.
     */
    private static boolean DEBUG = true;
    public Camera camera;

    protected List<Camera.Size> supportedPreviewSizes;
    protected List<Camera.Size> supportedPictureSizes;
    protected Context context;
    protected Camera.Size previewSize;
    protected Camera.Size pictureSize;
    protected boolean retryPending = false;

    /**
     * Counts nested surfaceChanged calls, because the retry path in startPreview calls
     * surfaceChanged again from inside itself.
     */
    private int changeDepth = 0;

    /**
     * The target for the next preview frame, with messageWhat as the message code;
     * requestPreviewFrame sets both and onPreviewFrame clears the handler once it has sent a
     * frame.
     */
    private Handler handler;
    private int messageWhat;

    /**
     * 初始化拍照控件
     */
    public CameraPreview1(Context context) {
        super(context);
        this.context = context;
        this.surfaceHolder = this.getHolder();
        this.surfaceHolder.addCallback(this);
        // Push buffers are the surface type that older Android versions require for camera
        // preview; newer versions ignore the setting.
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceHolder.setFormat(PixelFormat.OPAQUE);
        // Sets up CameraManager early; surfaceCreated sets it up again if get() still returns
        // null.
        CameraManager.init(context, CameraManager.DEFAULT_MODE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The three steps are in separate try blocks so one failure does not skip the rest. If
        // opening the driver fails, camera can stay null. Then the preview display call throws and
        // that error is logged.
        try {
            if (CameraManager.get() == null) {
                CameraManager.init(context, CameraManager.DEFAULT_MODE);
            }
            CameraManager.get().openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The size lists assigned here are what surfaceChanged checks, so if this block fails
            // the view never starts a preview.
            this.camera = CameraManager.get().getCamera();
            Camera.Parameters parameters = this.camera.getParameters();
            this.supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            this.supportedPictureSizes = parameters.getSupportedPictureSizes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.camera.setPreviewDisplay(this.surfaceHolder);
        } catch (Exception e) {
            Log.w(TAG, "Failed to set preview display", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            this.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without the size lists there is nothing to choose from, so the change is ignored.
        if (this.supportedPreviewSizes != null && this.supportedPictureSizes != null) {
            // The depth goes up around the call so that calls nested through the retry path see a
            // value above 1.
            changeDepth++;
            startPreview(width, height);
            changeDepth--;
        }
    }


    /**
     * 开始预览照相
     *
     * @param desiredWidth
     * @param desiredHeight
     */
    private void startPreview(int desiredWidth, int desiredHeight) {
        try {
            if (CameraManager.get() != null) {
                // The preview is stopped first because Camera expects the preview size to change
                // only while the preview is stopped.
                CameraManager.get().stopPreview();
            }
            if (!retryPending) {
                // The desired width and height are only logged; the sizes are picked by
                // findClosestPreviewSize and findMatchingPictureSize.
                Camera.Size previewSize = this.findClosestPreviewSize();
                Camera.Size pictureSize = this.findMatchingPictureSize(previewSize);
                if (DEBUG) {
                    Log.v(TAG, "Desired Preview Size - w: " + desiredWidth + ", h: " + desiredHeight);
                }
                this.previewSize = previewSize;
                this.pictureSize = pictureSize;
                if (retryPending && changeDepth > 1) {
                    return;
                } else if (retryPending && changeDepth <= 1) {
                    if (KBScanOrderView.previewActive) {
                        CameraManager.get().startPreview();
                        camera.setOneShotPreviewCallback(this);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Failed to start preview: " + e.getMessage());
        }
        // Errors in the size choice are caught above, so this block still runs and tries whatever
        // sizes the fields hold.
        try {
            boolean isPortrait = this.isPortrait();
            Camera.Parameters parameters = CameraManager.get().getCamera().getParameters();
            this.applyParameters(parameters, isPortrait);
            retryPending = false;
            if (KBScanOrderView.previewActive) {
                CameraManager.get().startPreview();
                // The callback is one-shot, so it delivers a single frame until
                // requestPreviewFrame registers it again.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception ex) {
            Log.w(TAG, "Failed to start preview: " + ex.getMessage());
            // For example, with preview widths 1280, 800 and 640, the first choice is 800; if it
            // fails it is removed, and the next call picks 640, because 160 is less than 480. The
            // recursion ends when the list is empty.
            this.supportedPreviewSizes.remove(this.previewSize);
            this.previewSize = null;
            if (this.supportedPreviewSizes.size() > 0) {
                surfaceChanged(null, 0, desiredWidth, desiredHeight);
            } else {
                Log.w(TAG, "Gave up starting preview");
            }
        }
    }


    /**
     * Returns the supported preview size whose width is nearest 800, ignoring height and the
     * surface's dimensions. Ties keep the earlier entry because the comparison is strict, and an
     * empty list gives null.
     */
    protected Camera.Size findClosestPreviewSize() {
        Camera.Size previewSize = null;
        double mScale = 800;
        double minDeltaScale = Float.MAX_VALUE;
        double h;
        h = mScale;
        for (Camera.Size currentSize : this.supportedPreviewSizes) {
            double deltaScale = Math.abs(h - currentSize.width);
            if (deltaScale < minDeltaScale) {
                previewSize = currentSize;
                minDeltaScale = deltaScale;
            }
        }
        return previewSize;
    }

    /**
     * Prefers an exact match by width and height, and otherwise takes the size with the nearest
     * width-to-height ratio. For example, with a preview of 800x480 (ratio 1.667), 1920x1080
     * (1.778) beats 1600x1200 (1.333).
     */
    protected Camera.Size findMatchingPictureSize(Camera.Size pSize) {
        for (Camera.Size size : supportedPictureSizes) {
            if (size.equals(pSize)) {
                return size;
            }
        }
        if (DEBUG) {
            Log.v(TAG, "Same picture size not found.");
        }

        // A null pSize, which is what an empty preview list yields, throws here, and startPreview
        // catches the exception.
        float previewRatio = (float) pSize.width / (float) pSize.height;
        float delta = Float.MAX_VALUE;

        Camera.Size retSize = null;
        for (Camera.Size size : supportedPictureSizes) {
            float pictureRatio = (float) size.width / (float) size.height;
            float deltaRatio = Math.abs(previewRatio - pictureRatio);
            if (deltaRatio < delta) {
                delta = deltaRatio;
                retSize = size;
            }
        }
        return retSize;
    }


    /**
     * Reads the previewSize and pictureSize fields, so startPreview must set them first; any
     * exception thrown here, including one from setParameters, sends startPreview into its retry
     * path.
     */
    protected void applyParameters(Camera.Parameters parameters, boolean isPortrait) {

        parameters.setPreviewSize(previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        if (DEBUG) {
            Log.v(TAG, "Preview Actual Size - w: " + previewSize.width + ", h: " + previewSize.height);
            Log.v(TAG, "Picture Actual Size - w: " + pictureSize.width + ", h: " + pictureSize.height);
        }
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        camera.setParameters(parameters);

    }

    /**
     * 停止预览
     */
    public void stop() {
        // Only stops the preview through CameraManager; the camera reference is kept, so a later
        // surface change can restart the preview.
        if (this.camera != null) {
            this.stopPreview();
        }
    }

    public boolean isPortrait() {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }


    public void stopPreview() {
        try {
            // Both the local reference and CameraManager must exist before the preview can be
            // stopped.
            if (this.camera != null && CameraManager.get() != null) {
                CameraManager.get().stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理获取的数据流
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        // Frames without data or without a camera are dropped.
        if (bytes == null || camera == null) {
            Log.w(TAG, "frame is null! skipping");
            return;
        }
        if (this.camera != null) {
            try {
                // The current preview size goes with the frame as arg1 and arg2 so that the
                // receiver can read the raw bytes.
                int width = this.camera.getParameters().getPreviewSize().width;
                int height = this.camera.getParameters().getPreviewSize().height;
                if (handler != null) {
                    // While decodeActive is false the frame is dropped but the handler is kept, so
                    // a later frame can still reach it.
                    if (KBScanOrderView.decodeActive) {
                        handler.obtainMessage(messageWhat, width,
                                height, bytes).sendToTarget();
                        // Clearing the handler limits each request to one message.
                        handler = null;
                    }
                } else {
                    Log.d(TAG, "Got preview callback, but no handler for it");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void setPreviewHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }

    /**
     * Does nothing while camera is null, so a request made before surfaceCreated is lost.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        try {
            if (this.camera != null) {
                setPreviewHandler(handler, message);
                this.camera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
