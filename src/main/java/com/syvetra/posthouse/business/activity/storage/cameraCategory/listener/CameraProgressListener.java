package com.syvetra.posthouse.business.activity.storage.cameraCategory.listener;

/**
 * A photo is being read (between taking it and its result), on the main thread.
 */
public interface CameraProgressListener {
    void onRecognizeStart();

    void onRecognizeEnd();
}
