package com.valtetor.kdn.zxingocr.scan.decoding;

import android.graphics.Rect;

import com.mobilerecognition.engine.RecogResult;

/**
 * Reads the per-character data of a phone-number recognition for the viewfinder.
 */
public final class RecogResultHelper {

    /** Characters the engine is less sure of than this (0-100) are marked doubtful. */
    static final int MIN_CONFIDENCE = 80;

    public static Rect[] getCharRects(RecogResult result) {
        return result.charRects;
    }

    public static boolean[] getErrorFlags(RecogResult result) {
        if (result.confidences == null) {
            return null;
        }
        boolean[] flags = new boolean[result.confidences.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = result.confidences[i] < MIN_CONFIDENCE;
        }
        return flags;
    }

    private RecogResultHelper() {
    }
}
