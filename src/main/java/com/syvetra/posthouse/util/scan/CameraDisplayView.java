/*
 * Draws the scan overlay above a camera preview, using the framing rectangle and recognized flag
 * kept in static fields of OcrEngineHolder. It darkens everything outside that rectangle, then
 * either draws an overlay bitmap at its top-left corner or outlines it with a thin frame and thick
 * corner brackets. The brackets are red until the shared recognized flag is set, then green. In
 * outline mode each draw schedules a redraw of the frame area 500 ms later, so the bracket color
 * follows that flag. clearOverlay drops the bitmap and invalidates, bringing back outline mode.
 */
package com.syvetra.posthouse.util.scan;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syvetra.posthouse.R;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;

/**
 * 描述：相机下的组件.
 */
public final class CameraDisplayView extends View {
    private float scaleFactor = 1.0f;
    /**
     * Shared by every draw step; color and alpha are set again before each use.
     */
    private final Paint paint;
    private Bitmap overlayBitmap;
    private final int frameColor;
    private final static int maxAlpha = 255;
    private final static int[] alphaPulse = {0, 64, 128, 192, 255, 192, 128, 64};
    private int frameIndex;
    private final static int animStep = 15;
    private final static long refreshDelay = 500L;
    private long startTime;
    private static float density;
    public int offsetX = 0, offsetY = 0;
    private String hint;

    // This constructor is used when the class is built from an XML resource.
    public CameraDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint = new Paint();
        Resources resources = getResources();
        frameColor = resources.getColor(R.color.viewfinder_frame);
        frameIndex = 0;
        // Density divided by 1.5, e.g. density 3.0 gives 2.0, which buildCornerRect turns into a 4
        // px padding.
        scaleFactor = getResources().getDisplayMetrics().density / 1.5f;
        startTime = System.currentTimeMillis();
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle is static and shared; while it is null nothing is drawn and no redraw is
        // scheduled.
        Rect frame = OcrEngineHolder.framingRect;
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //这一块是用来画扫描框外部的暗色半透明遮罩区域
        paint.setColor(0x55555555);
        // setAlpha replaces the alpha byte of the gray set just above, so the mask is drawn at
        // alpha 200.
        paint.setAlpha(200);
        // Draw the exterior (i.e. outside the frame) dark region
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (overlayBitmap != null) {
            // Resets the alpha of 200 left by the mask so the bitmap is drawn opaque.
            paint.setAlpha(maxAlpha);
            canvas.drawBitmap(overlayBitmap, frame.left, frame.top, paint);
        } else {
            canvas.save();
            // setColor also replaces the alpha, so the frame uses the alpha of the resource color.
            paint.setColor(frameColor);

            // Two-pixel-wide top, left, right and bottom edges of the frame.
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            //根据扫描框的高度设置镜角的长度
            int cornerLength = (frame.bottom - frame.top) / 8;

            //根据镜角识别的状态，设置画笔颜色
            if (!OcrEngineHolder.recognized) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.GREEN);
            }

            // Each call gives one horizontal or vertical leg as a zero-width segment;
            // buildCornerRect thickens it into a bar.
            canvas.drawRect(buildCornerRect(frame.left, frame.top, frame.left + cornerLength, frame.top), paint);
            canvas.drawRect(buildCornerRect(frame.left, frame.top, frame.left, frame.top + cornerLength), paint);

            canvas.drawRect(buildCornerRect(frame.right, frame.top, frame.right - cornerLength, frame.top), paint);
            canvas.drawRect(buildCornerRect(frame.right, frame.top, frame.right, frame.top + cornerLength), paint);

            canvas.drawRect(buildCornerRect(frame.left, frame.bottom, frame.left + cornerLength, frame.bottom), paint);
            canvas.drawRect(buildCornerRect(frame.left, frame.bottom, frame.left, frame.bottom - cornerLength), paint);

            canvas.drawRect(buildCornerRect(frame.right, frame.bottom, frame.right - cornerLength, frame.bottom), paint);
            canvas.drawRect(buildCornerRect(frame.right, frame.bottom, frame.right, frame.bottom - cornerLength), paint);
            canvas.restore();
            // Redraws only the frame region after 500 ms; since this onDraw schedules it again,
            // the redraws keep repeating while no bitmap is set.
            postInvalidateDelayed(refreshDelay, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }

    /**
     * Sorts the two end points and pads every side by the thickness, e.g. (100,50)-(150,50) with
     * thickness 4 gives left 96, right 154, top 46, bottom 54, an 8 px tall bar.
     */
    private Rect buildCornerRect(int x1, int y1, int x2, int y2) {
        Rect rect;
        int thickness = (int) (2 * scaleFactor);
        rect = new Rect();
        rect.left = Math.min(x1, x2) - thickness;
        rect.right = Math.max(x1, x2) + thickness;
        rect.top = Math.min(y1, y2) - thickness;
        rect.bottom = Math.max(y1, y2) + thickness;
        return rect;
    }


    /**
     * Method Description:清除遮罩
     */
    public void clearOverlay() {
        // Clearing the bitmap returns onDraw to the outline and its timed redraws.
        overlayBitmap = null;
        invalidate();
    }
}
