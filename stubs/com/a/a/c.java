/*
 * Stand-in for Spanny 1.0.x (renamed com.a.a.c; com.binaryfork:spanny is not served from the
 * registries): a SpannableStringBuilder with spanned appends. Renamed members kept as written:
 * a(text, span) = append(text, span), a(text, a_2) = findAndSpan(text, GetSpan).
 */
package com.a.a;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class c extends SpannableStringBuilder {

    public c() {
        super("");
    }

    public c(CharSequence text) {
        super(text);
    }

    /** Appends text under span; an image span gets one more character in front to draw on. */
    public c a(CharSequence text, Object span) {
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
    public c a(String textToSpan, a_2 getSpan) {
        if (textToSpan == null || textToSpan.isEmpty()) {
            return this;
        }
        String content = toString();
        int index = content.indexOf(textToSpan);
        while (index != -1) {
            setSpan(getSpan.a(), index, index + textToSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = content.indexOf(textToSpan, index + textToSpan.length());
        }
        return this;
    }

    /** GetSpan */
    public interface a_2 {
        Object a();
    }
}
