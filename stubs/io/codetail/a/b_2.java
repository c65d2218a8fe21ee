/*
 * Stand-in for CircularReveal 1.x's SupportAnimator (renamed io.codetail.a.b_2; the library is not
 * served from the registries), wrapping a platform Animator. Renamed members kept as written:
 * a(int) = setDuration, a(Interpolator) = setInterpolator, a(a_2) = addListener, c() = start.
 * The listener's a() is what the app treats as "finished", so it is called when the animation
 * ends; b() when it starts, c() when cancelled, d() on repeat.
 */
package io.codetail.a;

import android.animation.Animator;
import android.view.animation.Interpolator;

public class b_2 {

    private final Animator animator;

    b_2(Animator animator) {
        this.animator = animator;
    }

    public void a(int duration) {
        animator.setDuration(duration);
    }

    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void a(final a_2 listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.b();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d();
            }
        });
    }

    public void c() {
        animator.start();
    }

    public interface a_2 {
        void a();

        void b();

        void c();

        void d();
    }
}
