/* Stand-in for Blankj AndroidUtilCode 1.7.x, not served (the served 1.30.7 is AndroidX with other
 * call shapes): the members the app calls. */
package com.blankj.utilcode.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/** Builds styled text: each setter styles the text appended last. */
public final class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private CharSequence text = "";
    private Integer foregroundColor;
    private boolean underline;
    private int fontSize = -1;

    public SpanUtils append(CharSequence text) {
        apply();
        this.text = text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        this.foregroundColor = color;
        return this;
    }

    public SpanUtils setUnderline() {
        this.underline = true;
        return this;
    }

    /** Size in px. */
    public SpanUtils setFontSize(int size) {
        this.fontSize = size;
        return this;
    }

    public SpannableStringBuilder create() {
        apply();
        return builder;
    }

    private void apply() {
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (foregroundColor != null) {
            builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, flag);
        }
        if (underline) {
            builder.setSpan(new UnderlineSpan(), start, end, flag);
        }
        if (fontSize != -1) {
            builder.setSpan(new AbsoluteSizeSpan(fontSize, false), start, end, flag);
        }
        text = "";
        foregroundColor = null;
        underline = false;
        fontSize = -1;
    }
}
