package com.syvetra.posthouse.util.scan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.decoding.CaptureActivityHandler;
import com.valtetor.kdn.zxingocr.scan.decoding.ScanFormats;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * The base of a one-code camera scan screen: it sets the capture layout (preview, viewfinder and the
 * option rows), runs the preview and the barcode decode while the screen is shown, and hands each
 * decoded code to onScanResult. The subclass says what a code, or the manual-input row, does.
 */
public abstract class ScanActivity extends RxRetrofitBaseActivity
        implements com.valtetor.kdn.zxingocr.scan.callback.ScanActivity, SurfaceHolder.Callback {

    @BindView(R.id.sv_capture_preview) SurfaceView sv_capture_preview;
    @BindView(R.id.vv_capture_viewfinder) ViewfinderView vv_capture_viewfinder;

    /** Null while the camera is closed (paused screen, or it could not be opened). */
    protected ScanController scanController;
    private boolean hasSurface;

    protected abstract void onScanStarted();

    protected abstract void onScanResult(String code, Bitmap bitmap);

    protected abstract void onManualInput();

    protected abstract void onScanPaused();

    protected abstract void onScanStopped();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        CameraManager.init(getApplicationContext(), CameraManager.DEFAULT_MODE);
    }

    @Override protected void onResume() {
        super.onResume();
        if (hasSurface) {
            startScanning();
        } else {
            sv_capture_preview.getHolder().addCallback(this);
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (scanController != null) {
            scanController.quit();
            scanController = null;
        }
        CameraManager.get().closeDriver();
        onScanPaused();
    }

    @Override protected void onDestroy() {
        onScanStopped();
        super.onDestroy();
    }

    private void startScanning() {
        if (scanController != null) {
            return;
        }
        try {
            CameraManager.get().openDriver(sv_capture_preview.getHolder());
        } catch (IOException | RuntimeException e) {
            showToast("相机打开失败，请检查相机权限");
            return;
        }
        scanController = new ScanController();
        onScanStarted();
    }

    /** Back to scanning after a dialog stopped the preview. */
    protected void restartScanning() {
        if (scanController == null) {
            startScanning();
        } else {
            CameraManager.get().startPreview();
            scanController.restartDecode();
        }
    }

    @OnClick({R.id.rl_capture_flash, R.id.rl_capture_input_handle})
    public void onCaptureOptionClick(View view) {
        if (view.getId() == R.id.rl_capture_flash) {
            CameraManager.get().toggleFlashlight();
        } else {
            onManualInput();
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startScanning();
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override public ViewfinderView getViewfinderView() {
        return vv_capture_viewfinder;
    }

    @Override public Handler getHandler() {
        return scanController == null ? null : scanController.handler;
    }

    @Override public void handleDecode(Result rawResult, Bitmap barcode) {
        onScanResult(rawResult.getText(), barcode);
    }

    @Override public void drawViewfinder() {
        vv_capture_viewfinder.drawViewfinder();
    }

    @Override public void restartPreviewAndDecode() {
        restartScanning();
    }

    /** Runs the barcode decode on the camera frames; restartDecode asks for the next code. */
    public class ScanController {
        final CaptureActivityHandler handler = new CaptureActivityHandler(ScanActivity.this,
                new Vector<BarcodeFormat>(ScanFormats.ONE_D_FORMATS), null, true);

        public void restartDecode() {
            handler.startBarcodeScan();
        }

        void quit() {
            handler.quit();
        }
    }
}
