package com.valtetor.kdn.zxingocr.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The barcode viewfinder over the camera preview: darkens the outside of the scan frame, draws the
 * frame, a laser line and the points the reader found, a hint below the frame, and over the frame
 * the image of a recognised phone number with its doubtful characters boxed in red.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 100L;
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private final float density;
    private Rect framingRect;
    private String hint = "";
    private boolean hintVisible = true;
    private boolean styleEnabled = true;
    private int laserOffset;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private Bitmap resultBitmap;
    private Rect[] charRects;
    private boolean[] errorFlags;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        frameColor = getResources().getColor(R.color.viewfinder_frame);
        laserColor = getResources().getColor(R.color.viewfinder_laser);
        resultPointColor = getResources().getColor(R.color.possible_result_points);
        density = getResources().getDisplayMetrics().density;
    }

    public void setHint(String hint) {
        this.hint = hint;
        invalidate();
    }

    public void setHint(boolean visible, String hint) {
        hintVisible = visible;
        setHint(hint);
    }

    public void setHintVisible(boolean visible) {
        hintVisible = visible;
        invalidate();
    }

    /** The frame on screen; until set, the camera's default frame. */
    public void setFramingRect(Rect framingRect) {
        this.framingRect = framingRect;
        invalidate();
    }

    public Rect getFramingRect() {
        if (framingRect == null && CameraManager.get() != null) {
            return CameraManager.get().getFramingRect();
        }
        return framingRect;
    }

    /** Corner marks and the laser line when enabled, a plain frame otherwise. */
    public void setStyleEnabled(boolean styleEnabled) {
        this.styleEnabled = styleEnabled;
        invalidate();
    }

    /** bitmap: the recognised part of the frame; charRects in its pixels; errorFlags marks doubtful characters. All null clears. */
    public void setBitmapAndError(Bitmap bitmap, Rect[] charRects, boolean[] errorFlags) {
        this.resultBitmap = bitmap;
        this.charRects = charRects;
        this.errorFlags = errorFlags;
        invalidate();
    }

    public void drawViewfinder() {
        resultBitmap = null;
        charRects = null;
        errorFlags = null;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (this) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(frameColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);

        if (resultBitmap != null) {
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            drawErrors(canvas, frame);
        } else if (styleEnabled) {
            drawCorners(canvas, frame);
            paint.setColor(laserColor);
            laserOffset = (laserOffset + (int) (4 * density)) % Math.max(1, frame.height());
            canvas.drawRect(frame.left, frame.top + laserOffset, frame.right, frame.top + laserOffset + 2 * density, paint);
            drawResultPoints(canvas, frame);
        }
        if (hintVisible && !TextUtils.isEmpty(hint)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(14 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(hint, frame.centerX(), frame.bottom + 30 * density, paint);
        }
        if (resultBitmap == null) {
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    private void drawCorners(Canvas canvas, Rect frame) {
        paint.setColor(laserColor);
        float t = 4 * density;
        float l = 16 * density;
        float[][] corners = {{frame.left, frame.top, 1, 1}, {frame.right, frame.top, -1, 1},
                {frame.left, frame.bottom, 1, -1}, {frame.right, frame.bottom, -1, -1}};
        for (float[] c : corners) {
            canvas.drawRect(Math.min(c[0], c[0] + c[2] * l), Math.min(c[1], c[1] + c[3] * t),
                    Math.max(c[0], c[0] + c[2] * l), Math.max(c[1], c[1] + c[3] * t), paint);
            canvas.drawRect(Math.min(c[0], c[0] + c[2] * t), Math.min(c[1], c[1] + c[3] * l),
                    Math.max(c[0], c[0] + c[2] * t), Math.max(c[1], c[1] + c[3] * l), paint);
        }
    }

    private void drawResultPoints(Canvas canvas, Rect frame) {
        List<ResultPoint> points;
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<>();
        }
        paint.setColor(resultPointColor);
        for (ResultPoint point : points) {
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3 * density, paint);
        }
    }

    private void drawErrors(Canvas canvas, Rect frame) {
        if (charRects == null || errorFlags == null) {
            return;
        }
        float sx = frame.width() / (float) resultBitmap.getWidth();
        float sy = frame.height() / (float) resultBitmap.getHeight();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < charRects.length && i < errorFlags.length; i++) {
            if (errorFlags[i]) {
                Rect r = charRects[i];
                canvas.drawRect(frame.left + r.left * sx, frame.top + r.top * sy,
                        frame.left + r.right * sx, frame.top + r.bottom * sy, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
    }
}
