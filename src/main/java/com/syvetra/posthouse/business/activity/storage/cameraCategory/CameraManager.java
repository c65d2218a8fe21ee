package com.syvetra.posthouse.business.activity.storage.cameraCategory;

import android.content.Context;
import android.view.SurfaceHolder;

import com.syvetra.posthouse.business.activity.storage.cameraCategory.listener.CameraProgressListener;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.listener.CameraResultListener;

/**
 * Makes the camera previews of a screen: mode 0 reads waybill barcodes from the running preview,
 * mode 1 takes photos and reads the barcode on them. The listeners are set once; each preview
 * made later reports to them.
 */
public class CameraManager {

    public static final int MODE_SCAN = 0;
    public static final int MODE_PHOTO = 1;

    final Context context;
    CameraResultListener resultListener;
    CameraProgressListener progressListener;
    SurfaceHolder surfaceHolder;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setResultListener(CameraResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setProgressListener(CameraProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public CameraPreview2 createPreview(int mode) {
        return mode == MODE_PHOTO ? new CameraPhotoPreview(this) : new CameraPreview2(this, MODE_SCAN);
    }
}
