/*
 * Stand-in for CircularReveal 1.x's RevealFrameLayout (io.codetail.widget; the library is not
 * served from the registries). The platform reveal clips the view itself, so a FrameLayout does.
 */
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
