/*
 * Scans a phone number from the camera with an OCR engine and hands it back to the calling screen.
 * onCreate sets the texts, initializes CameraManager and creates the shared RecogEngine in
 * OcrEngineHolder only if none exists. Each onResume opens the camera driver, inserts a new
 * CameraPreview, builds a ScanHandler, starts the preview and asks the handler to decode 500 ms
 * later. onPause takes all of this down again. The engine's result arrives in returnRecogedData,
 * which either shows a toast or returns the first 11 characters with result code 100 and finishes.
 */
package com.syvetra.posthouse.util.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.Result;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseActivity;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.ocr.camera.CameraPreview;
import com.valtetor.kdn.zxingocr.ocr.camera.ViewfinderView;
import com.valtetor.kdn.zxingocr.ocr.handler.ScanHandler;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;

public class CommonScanPhoneActivity extends ScanBaseActivity {

    @BindView(value = R.id.rl_preview_scan_phone_common)
    RelativeLayout rl_preview_scan_phone_common;
    @BindView(value = R.id.viewfinder_scan_phone_common)
    ViewfinderView viewfinder_scan_phone_common;
    @BindView(value = R.id.tv_scan_phone_common_desc)
    TextView tv_scan_phone_common_desc;

    private CameraPreview cameraPreview;
    public ScanHandler scanHandler;
    /**
     * Passed to CameraManager.init in onCreate.
     */
    private int recogMode = 1;
    private Handler uiHandler = new Handler();
    /**
     * Runs 500 ms after onResume; the null check covers the case where onPause has already cleared
     * scanHandler by then.
     */
    private Runnable decodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (scanHandler != null) {
                scanHandler.restartPreviewAndDecode();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_phone_common);
        tv_scan_phone_common_desc.setText("扫描手机号");
        viewfinder_scan_phone_common.setHint("请将红线对准面单上的手机号");
        CameraManager.init(getApplication(), recogMode);
        // The engine is static and shared; onDestroy ends it and sets it to null, so the next
        // onCreate builds and initializes a new one.
        if (OcrEngineHolder.recogEngine == null) {
            OcrEngineHolder.recogEngine = new RecogEngine();
            OcrEngineHolder.recogEngine.initEngine();
        }
        OcrEngineHolder.phoneScanMode = true;

    }

    @OnClick(value = {R.id.iv_scan_phone_common_back, R.id.iv_scan_phone_common_stoch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_scan_phone_common_back:
                finish();
                break;
            case R.id.iv_scan_phone_common_stoch:
                // A failing flash toggle is only logged, so the screen stays open.
                try {
                    CameraManager.get().toggleFlashlight();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // If the driver cannot be opened, the method returns early, so no preview, handler or
            // decode is set up on this resume.
            CameraManager.get().openDriver((SurfaceHolder) null);
        } catch (Exception e) {
            return;
        }
        cameraPreview = new CameraPreview(this,
                CameraPreview.LayoutMode.FitToParent);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 places the preview beneath the layout's other children, such as the viewfinder.
        rl_preview_scan_phone_common.addView(cameraPreview, 0, lp);

        // onPause sets the handler to null, so each resume builds a new one bound to the new
        // preview.
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this, cameraPreview);
        }

        try {
            CameraManager.get().startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scanHandler != null) {
            uiHandler.postDelayed(decodeRunnable, 500L);
        } else {
            showToast("号码识别器异常，请退出界面重试！");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is shut down and dropped before the preview it was built with is released
        // and removed.
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }

        if (cameraPreview != null) {
            cameraPreview.cancelAutoFocus();
            cameraPreview.release();
            rl_preview_scan_phone_common.removeView(cameraPreview);
            cameraPreview = null;
        }
        // Close the driver while paused; onResume opens it again.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the shared engine and clears the reference so a later onCreate creates a new
        // engine.
        if (OcrEngineHolder.recogEngine != null) {
            OcrEngineHolder.recogEngine.endEngine();
            OcrEngineHolder.recogEngine = null;
        }
        // onPause has already closed the camera driver; closing it again here does nothing.
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap mRecogBitmap) {

    }

    @Override
    public void restartPreviewAndDecode() {

    }

    @Override
    public com.valtetor.kdn.zxingocr.scan.view.ViewfinderView getViewfinderView() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void drawViewfinder() {

    }

    @Override
    public void returnRecogedData(RecogResult recogResult, Bitmap mRecogBitmap) {
        // The result and bitmap are stored in the shared holder before the text is checked, so
        // they are kept even when recognition failed.
        OcrEngineHolder.recogResult = recogResult;
        OcrEngineHolder.recogBitmap = mRecogBitmap;
        if (recogResult.text == null) {
            showToast("识别错误，请再次识别！");
        } else {
            // Keeps at most 11 characters, e.g. "12345678901234" becomes "12345678901"; the caller
            // reads it under the key "phoneResule" with result code 100.
            String phones = String.valueOf(recogResult.text);
            if (phones.length() > 11) {
                phones = phones.substring(0, 11);
            }
            Intent intent = new Intent();
            intent.putExtra("phoneResule", phones);
            setResult(100, intent);
            finish();
        }

    }

    @Override
    public Handler getPhoneHandler() {
        // Null while the activity is paused, because onPause clears scanHandler.
        return scanHandler;
    }
}
