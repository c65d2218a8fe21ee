/*
 * Stand-in for CircularReveal 1.x's ViewAnimationUtils (io.codetail.animation; the library is not
 * served from the registries). createCircularReveal(view, cx, cy, startRadius, endRadius) is made
 * with the platform's circular reveal.
 */
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
