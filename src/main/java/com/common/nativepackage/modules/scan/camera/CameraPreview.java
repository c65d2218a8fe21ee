package com.common.nativepackage.modules.scan.camera;

import android.content.Context;

/**
 * The scan preview of ScanHandler: the same preview as CameraPreview1 (ScanHandler1's).
 */
public class CameraPreview extends CameraPreview1 {

    public CameraPreview(Context context) {
        super(context);
    }
}
