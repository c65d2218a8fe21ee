/*
 * Draws three concentric translucent rings in one color around the view's centre, with the middle
 * ring as wide as ringWidth, so each setVolume call makes the halo grow or jitter.
 */
package com.syvetra.posthouse.util.speech;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {

    private int ringWidth = 10;
    private int radius;
    private final Paint paint = new Paint();

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        radius = dpToPx(context, 36);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getWidth() / 2;
        paint.setARGB(61, 255, 81, 106);
        paint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setARGB(35, 255, 81, 106);
        paint.setStrokeWidth(ringWidth);
        // The middle ring sits just outside the inner one: radius 72 px and ringWidth 30 put it at
        // 88 px.
        canvas.drawCircle(centerX, centerY, radius + 1 + ringWidth / 2, paint);
        paint.setARGB(25, 255, 81, 106);
        paint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, radius + ringWidth, paint);

        super.onDraw(canvas);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 36 dp at density 2 gives 72.5, which truncates to 72.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setVolume(int volume) {
        if (volume > 0) {
            // A positive volume widens the ring to 25 + volume (volume 5 gives 30); otherwise each
            // call picks a random width from 10 to 15.
            this.ringWidth = 25 + volume;
        } else {
            this.ringWidth = (int) (Math.random() * 6 + 10);
        }
        invalidate();
    }
}
