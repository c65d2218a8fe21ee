package com.syvetra.posthouse.base;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.mobilerecognition.engine.RecogResult;
import com.valtetor.kdn.zxingocr.scan.callback.ScanActivity;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

/**
 * The base of the camera scan screens: the scan library's handlers call these hooks; a screen
 * overrides those of the scans it runs.
 */
public abstract class ScanBaseActivity extends RxRetrofitBaseActivity implements ScanActivity {

    /** The pick code that repeats and how many times it has been given (the repeat-phone popup). */
    protected String repeatPickCode;
    protected int repeatTimes;

    @Override
    public ViewfinderView getViewfinderView() {
        return null;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public Handler getPhoneHandler() {
        return null;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
    }

    @Override
    public void returnRecogedData(RecogResult result, Bitmap bitmap) {
    }

    @Override
    public void drawViewfinder() {
    }

    @Override
    public void restartPreviewAndDecode() {
    }

    /** Repeat-phone popup: add to the repeated pick code, scan the phone again, or store without SMS. */
    public void onConfirmRepeat() {
    }

    public void onRescanPhone() {
    }

    public void onDisableSms() {
    }
}
