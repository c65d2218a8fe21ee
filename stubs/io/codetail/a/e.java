/*
 * Stand-in for CircularReveal 1.x's ViewAnimationUtils (renamed io.codetail.a.e; the library is not
 * served from the registries). a(view, cx, cy, startRadius, endRadius) = createCircularReveal,
 * made with the platform's circular reveal.
 */
package io.codetail.a;

import android.view.View;
import android.view.ViewAnimationUtils;

public final class e {

    private e() {
    }

    public static b_2 a(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return new b_2(ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius));
    }
}
