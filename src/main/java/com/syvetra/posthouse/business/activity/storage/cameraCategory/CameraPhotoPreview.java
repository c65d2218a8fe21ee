package com.syvetra.posthouse.business.activity.storage.cameraCategory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.valtetor.kdn.zxingocr.scan.decoding.DecodeThread;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo preview (mode 1): takePicture keeps the next preview frame as a JPEG file and reads the
 * barcode on it; the result (barcode or none) and the photo go to the screen.
 */
public class CameraPhotoPreview extends CameraPreview2 {

    private final MultiFormatReader reader = new MultiFormatReader();
    private File photoFile;
    /** Set by the shutter: only the frame it asks for is the picture. */
    private volatile boolean shutter;

    CameraPhotoPreview(CameraManager manager) {
        super(manager, CameraManager.MODE_PHOTO);
    }

    @Override
    public void takePicture() {
        if (manager.progressListener != null) {
            manager.progressListener.onRecognizeStart();
        }
        shutter = true;
        resumeDecode();
    }

    @Override
    protected void onFrame(byte[] data, int width, int height) {
        if (!shutter) {
            return;
        }
        shutter = false;
        Bitmap photo = null;
        File file = new File(manager.context.getCacheDir(), "storage_photo_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
            } finally {
                out.close();
            }
            if (photoFile != null) {
                photoFile.delete();
            }
            photoFile = file;
            photo = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            file.delete();
            if (photoFile != null) {
                photoFile.delete();
            }
            photoFile = null;
        }
        Result result = DecodeThread.decodeFrame(reader, data, width, height);
        deliver(new RecBackEntry(result), photo);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (manager.progressListener != null) {
                    manager.progressListener.onRecognizeEnd();
                }
            }
        });
    }

    /** The last photo taken, null before one is. */
    public File getPhotoFile() {
        return photoFile;
    }

    /** Releases the camera and deletes the photo file. */
    public void destroy() {
        release();
        if (photoFile != null) {
            photoFile.delete();
        }
    }
}
