package com.syvetra.posthouse.util;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * Spans for the app's texts.
 */
public class SpanUtils {

    /** Shows a drawable in place of the text it covers, e.g. a template placeholder. */
    public static class InsertIconSpan extends ImageSpan {

        public InsertIconSpan(Context context, int drawableRes) {
            super(context, drawableRes);
        }
    }
}
