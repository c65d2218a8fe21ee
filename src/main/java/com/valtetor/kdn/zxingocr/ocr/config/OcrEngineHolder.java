package com.valtetor.kdn.zxingocr.ocr.config;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;

/**
 * State shared by the OCR camera, its viewfinder, the decode threads and the screens that start
 * the phone-number recognition.
 */
public final class OcrEngineHolder {

    /** The scan frame on screen. */
    public static Rect framingRect;
    public static Point screenResolution;
    /** The scan frame in preview-frame pixels; the part of a frame the engine reads. */
    public static Rect previewFramingRect;
    /** Frames go to the engine only while set; a recognised number clears it until the screen re-arms it. */
    public static volatile boolean decodeEnabled = true;
    /** Whether the last frame gave a number (the viewfinder's corner colour). */
    public static boolean recognized;
    public static RecogEngine recogEngine;
    public static boolean phoneScanMode;
    /** The last recognised number and its image, kept by the screens. */
    public static RecogResult recogResult;
    public static Bitmap recogBitmap;

    private OcrEngineHolder() {
    }
}
