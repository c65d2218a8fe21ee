/*
 * Stand-in for Spanny 1.0.x (com.binaryfork.spanny.Spanny; com.binaryfork:spanny is not served from
 * the registries): a SpannableStringBuilder with spanned appends, append(text, span) and
 * findAndSpan(text, GetSpan).
 */
package com.binaryfork.spanny;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text);
    }

    /** Appends text under span; an image span gets one more character in front to draw on. */
    public Spanny append(CharSequence text, Object span) {
        if (span instanceof ImageSpan) {
            text = "." + text;
            append(text);
            setSpan(span, length() - text.length(), length() - text.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            append(text);
            setSpan(span, length() - text.length(), length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /** Puts a new span (from getSpan) on every place where textToSpan occurs. */
    public Spanny findAndSpan(CharSequence textToSpan, GetSpan getSpan) {
        if (textToSpan == null || textToSpan.length() == 0) {
            return this;
        }
        String text = textToSpan.toString();
        String content = toString();
        int index = content.indexOf(text);
        while (index != -1) {
            setSpan(getSpan.getSpan(), index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = content.indexOf(text, index + text.length());
        }
        return this;
    }

    public interface GetSpan {
        Object getSpan();
    }
}
