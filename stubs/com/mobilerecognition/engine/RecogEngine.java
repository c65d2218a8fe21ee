/*
 * Stand-in for the vendor OCR engine com.mobilerecognition.engine (a native text-recognition SDK
 * that no registry serves). It can't read text: recognize() hands back the result that a test or
 * a run gave to handIn(), once, and null (nothing recognised) otherwise.
 */
package com.mobilerecognition.engine;

import android.graphics.Rect;

public class RecogEngine {

    private static RecogResult pending;
    private boolean ready;

    /** Gives the text the next recognize() call returns (what the real engine would read). */
    public static synchronized void handIn(RecogResult result) {
        pending = result;
    }

    public int initEngine() {
        ready = true;
        return 0;
    }

    public int endEngine() {
        ready = false;
        return 0;
    }

    /** Reads the NV21 frame inside area; null when nothing was recognised. */
    public RecogResult recognize(byte[] nv21, int width, int height, Rect area) {
        synchronized (RecogEngine.class) {
            RecogResult result = ready ? pending : null;
            pending = null;
            return result;
        }
    }
}
