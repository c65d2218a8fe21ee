package com.syvetra.posthouse.business.activity.storage.cameraCategory.listener;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;

/**
 * Results of a camera preview, on the main thread. The screens name the two callbacks in two ways
 * (onCameraResult/onFramingRect and onResult/onFrameRect); the previews call the first pair, which
 * hands on to the second unless a screen takes it.
 */
public interface CameraResultListener {

    /** A frame or photo was read; decoding stays stopped until the screen resumes it. */
    default void onCameraResult(RecBackEntry result, Bitmap bitmap) {
        onResult(result, bitmap);
    }

    default void onResult(RecBackEntry result, Bitmap bitmap) {
    }

    /** The scan frame on screen, once the preview runs. */
    default void onFramingRect(Rect frameRect) {
        onFrameRect(frameRect);
    }

    default void onFrameRect(Rect frameRect) {
    }
}
