package com.syvetra.posthouse.business.activity.storage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.mobilerecognition.engine.RecogResult;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseActivity;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.decoding.CaptureActivityHandler;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import java.io.IOException;

/**
 * Base of the store-in screens that scan a waybill barcode and then a phone number with one camera
 * (SurfaceView R.id.preview_view and ViewfinderView R.id.viewfinder_view in the screen's layout).
 * Barcodes come back through onWaybillOcrResult, phone numbers read by the OCR engine through
 * onPhoneOcrResult. After each result scanning waits until the screen restarts it.
 */
public abstract class ScanLibraryActivity extends ScanBaseActivity implements SurfaceHolder.Callback {

    /** getScanState(): scanning, or stopped until restartScanning. */
    public static final int SCAN_STATE_RUNNING = 0;
    public static final int SCAN_STATE_PAUSED = 1;

    private CaptureActivityHandler mCaptureHandler;
    private boolean mHasSurface;
    private boolean mPhoneScanMode;
    private int mScanState = SCAN_STATE_RUNNING;
    private final Handler mDelayHandler = new Handler();
    private final Runnable mRestartRunnable = new Runnable() {
        @Override
        public void run() {
            restartScanning();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getApplication(), CameraManager.DEFAULT_MODE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDelayHandler.removeCallbacksAndMessages(null);
        if (mCaptureHandler != null) {
            mCaptureHandler.quit();
            mCaptureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelayHandler.removeCallbacksAndMessages(null);
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            showToast("相机打开失败，请检查相机权限");
            return;
        }
        if (mCaptureHandler == null) {
            mCaptureHandler = new CaptureActivityHandler(this, null, null, false);
        }
        CameraManager.get().startPreview();
        onScanStarted();
        restartScanning();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }

    // ---- the scan library's calls

    @Override
    public Handler getHandler() {
        return mCaptureHandler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return (ViewfinderView) findViewById(R.id.viewfinder_view);
    }

    @Override
    public void drawViewfinder() {
        if (getViewfinderView() != null) {
            getViewfinderView().drawViewfinder();
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        mScanState = SCAN_STATE_PAUSED;
        onWaybillOcrResult(new RecBackEntry(rawResult), barcode);
    }

    @Override
    public void returnRecogedData(RecogResult result, Bitmap bitmap) {
        mScanState = SCAN_STATE_PAUSED;
        onPhoneOcrResult(result, bitmap);
    }

    // ---- hooks of the screen

    /** The camera runs. */
    public void onScanStarted() {
    }

    /** A waybill barcode was read (the entry's result may be null). */
    public void onWaybillOcrResult(RecBackEntry entry, Bitmap bitmap) {
    }

    /** A phone number was read by the OCR engine. */
    public void onPhoneOcrResult(RecogResult result, Bitmap bitmap) {
    }

    /** Interim text of the speech input. */
    public void onSpeechPartial(String text) {
    }

    /** The scan frame was placed (view coordinates). */
    public void onScanRectReady(Rect rect) {
    }

    // ---- scan control for the screen

    public int getScanState() {
        return mScanState;
    }

    public void resetScanState() {
        restartScanning();
    }

    /** Scans again in the current mode (waybill barcode or phone number). */
    public void restartScanning() {
        mDelayHandler.removeCallbacks(mRestartRunnable);
        mScanState = SCAN_STATE_RUNNING;
        if (mCaptureHandler == null) {
            return;
        }
        if (mPhoneScanMode) {
            OcrEngineHolder.decodeEnabled = true;
            mCaptureHandler.startPhoneScan();
        } else {
            mCaptureHandler.startBarcodeScan();
        }
    }

    /** Stops scanning (e.g. while a waybill is being looked up) until restartScanning. */
    public void pauseBrandScanner() {
        mDelayHandler.removeCallbacks(mRestartRunnable);
        mScanState = SCAN_STATE_PAUSED;
        if (mCaptureHandler != null) {
            mCaptureHandler.stopScanning();
        }
    }

    public void scanAgainDelayed(int delayMs) {
        mDelayHandler.removeCallbacks(mRestartRunnable);
        mDelayHandler.postDelayed(mRestartRunnable, delayMs);
    }

    public void setPhoneScanMode(boolean scanningPhone) {
        mPhoneScanMode = scanningPhone;
        OcrEngineHolder.phoneScanMode = scanningPhone;
    }

    /** The frame of the current scan mode (placed once the camera runs). */
    public void setViewfinderSizeForPhone(ViewfinderView viewfinder, int marginX, int marginY) {
        if (mPhoneScanMode) {
            setPhoneViewfinderSize(viewfinder, marginX, marginY);
        } else {
            setWaybillViewfinderSize(viewfinder, marginX, marginY);
        }
    }

    /** The waybill frame: the viewfinder less the margins on each side. */
    public void setWaybillViewfinderSize(ViewfinderView viewfinder, int marginX, int marginY) {
        placeFrame(viewfinder, new Rect(marginX, marginY, viewfinder.getWidth() - marginX, viewfinder.getHeight() - marginY));
    }

    /** The phone frame: a strip as wide as the waybill frame, a fifth as high, centred. */
    public void setPhoneViewfinderSize(ViewfinderView viewfinder, int marginX, int marginY) {
        int width = viewfinder.getWidth() - 2 * marginX;
        int top = (viewfinder.getHeight() - width / 5) / 2;
        placeFrame(viewfinder, new Rect(marginX, top, marginX + width, top + width / 5));
    }

    private void placeFrame(ViewfinderView viewfinder, Rect frame) {
        viewfinder.setFramingRect(frame);
        OcrEngineHolder.framingRect = frame;
        onScanRectReady(frame);
    }

    /** Switches the torch; returns whether it is now on. */
    public boolean toggleFlashlight() {
        return CameraManager.get().toggleFlashlight();
    }
}
