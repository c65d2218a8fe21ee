/*
 * Stand-in for the vendor OCR engine's result (com.mobilerecognition.engine, not served): the
 * recognised characters, each character's box in the frame and its confidence (0-100).
 */
package com.mobilerecognition.engine;

import android.graphics.Rect;

public class RecogResult {
    public char[] text;
    public Rect[] charRects;
    public int[] confidences;

    public RecogResult(char[] text, Rect[] charRects, int[] confidences) {
        this.text = text;
        this.charRects = charRects;
        this.confidences = confidences;
    }
}
