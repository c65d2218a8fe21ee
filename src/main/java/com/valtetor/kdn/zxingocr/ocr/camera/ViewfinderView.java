/*
 * Overlay drawn above the camera preview. On each draw it reads the framing rectangle that
 * CameraPreview publishes in OcrEngineHolder and does nothing while that rectangle is null. It
 * darkens the area outside the rectangle. It then draws either a bitmap or a border with corner
 * marks, red until OcrEngineHolder.recognized is true and green after, plus a pulsing laser line
 * and the hint text below. It redraws the rectangle area every 500 ms. A phone string can be drawn
 * inside the bottom-left of the frame when showPhone is on.
 */
package com.valtetor.kdn.zxingocr.ocr.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.valtetor.kdn.zxingocr.R;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 * 
 */
public final class ViewfinderView extends View {

	/**
	 * Alpha steps for the laser line; one step is taken per draw, so a full pulse spans eight
	 * redraws.
	 */
	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
	private static final long FRAME_DELAY_MS = 500L;
	private static final int ALPHA_MAX = 255;
	private static final int TEXT_SIZE_DP = 15;

	/**
	 * Static, so every instance uses the density of the most recently constructed view.
	 */
	private static float density;
	private final Paint paint;
	private final int frameColor;
	private final int laserColor;
	private Rect framingRect;
	private int scannerAlpha;
	private float scale = 1;
	private Bitmap frameBitmap;

	private long startTime;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;

		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();
		Resources resources = getResources();
		frameColor = resources.getColor(R.color.viewfinder_frame);
		laserColor = resources.getColor(R.color.viewfinder_laser);

		scannerAlpha = 0;
		scale = 1;
		scale = getResources().getDisplayMetrics().density;

		// Corner thickness is relative to a 1.5 density: on a density-3 screen scale is 2, so
		// buildCornerRect pads by 4 pixels.
		scale = scale / 1.5f;
		startTime = System.currentTimeMillis();
	}

	public int offsetX = 0;
	public int offsetY = 0;

	private String hint = "";// 扫码框下方的提示文字

	public void setHint(String str) {
		// Null or empty input is ignored, and the previous hint stays.
		if (!TextUtils.isEmpty(str))
			hint = str;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Re-read on each draw so that a rectangle recomputed by CameraPreview on a surface change
		// takes effect without any setter.
		framingRect = OcrEngineHolder.framingRect;
		if (framingRect == null) {
			return;
		}

		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(0x55555555);
		// setAlpha replaces the alpha byte, so the shade actually painted is 0xC8555555.
		paint.setAlpha(200);
		canvas.drawRect(0, 0, width, framingRect.top, paint);
		canvas.drawRect(0, framingRect.top, framingRect.left,
				framingRect.bottom + 1, paint);
		canvas.drawRect(framingRect.right + 1, framingRect.top, width,
				framingRect.bottom + 1, paint);
		canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

		if (frameBitmap != null) {
			paint.setAlpha(255);
			canvas.drawBitmap(frameBitmap, framingRect.left, framingRect.top,
					paint);
		} else {
			// Draw the border of the framing rect
			paint.setColor(frameColor);
			canvas.drawRect(framingRect.left, framingRect.top, framingRect.right + 1,
					framingRect.top + 2, paint);
			canvas.drawRect(framingRect.left, framingRect.top + 2, framingRect.left + 2,
					framingRect.bottom - 1, paint);
			canvas.drawRect(framingRect.right - 1, framingRect.top, framingRect.right + 1,
					framingRect.bottom - 1, paint);
			canvas.drawRect(framingRect.left, framingRect.bottom - 1, framingRect.right + 1,
					framingRect.bottom + 1, paint);

			// 扫图框四个角
			int con = (framingRect.bottom - framingRect.top) / 8;

			if (!OcrEngineHolder.recognized) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.GREEN);
			}
			canvas.drawRect(
					buildCornerRect(framingRect.left, framingRect.top,
							framingRect.left + con, framingRect.top), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.left, framingRect.top,
							framingRect.left, framingRect.top + con), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.right, framingRect.top, framingRect.right
							- con, framingRect.top), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.right, framingRect.top,
							framingRect.right, framingRect.top + con), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.left, framingRect.bottom,
							framingRect.left + con, framingRect.bottom), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.left, framingRect.bottom,
							framingRect.left, framingRect.bottom - con), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.right, framingRect.bottom, framingRect.right
							- con, framingRect.bottom), paint);
			canvas.drawRect(
					buildCornerRect(framingRect.right, framingRect.bottom, framingRect.right,
							framingRect.bottom - con), paint);

			// Draw a "laser scanner" line through the middle to show
			// decoding is active
			paint.setColor(laserColor);
			paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
			// Wraps through indices 0 to 7 of SCANNER_ALPHA.
			scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
			int middle = framingRect.height() / 2 + framingRect.top;
			canvas.drawRect(framingRect.left + 2, middle - 1, framingRect.right - 1,
					middle + 2, paint);

			// ------- 下面的函数是绘制扫码图正下方的提示文字 ----------
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(TEXT_SIZE_DP * density);
			textPaint.setAlpha(149);
			textPaint.setAntiAlias(true);
			textPaint.setFilterBitmap(true);
			textPaint.setTypeface(Typeface.create("System", Typeface.BOLD));

			String text = hint;

			if (text == null)
				text = "";

			// The hint wraps to the frame width and is centred. The translate below places it 30
			// dp under the frame's bottom edge.
			StaticLayout layout = new StaticLayout(text, textPaint,
					framingRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F,
					true);

			canvas.save();
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.translate(framingRect.left
					,
					framingRect.bottom + 30.0F * density);
			layout.draw(canvas);
			canvas.restore();
			// Only the framing rectangle is invalidated, which keeps the laser pulsing without
			// redrawing the whole view.
			postInvalidateDelayed(FRAME_DELAY_MS, framingRect.left,
					framingRect.top, framingRect.right, framingRect.bottom);
		}
		// This branch runs whether or not a bitmap was drawn. setColor resets the alpha left
		// behind by the laser line.
		if (showPhone) {
			if (!TextUtils.isEmpty(phone)) {
				paint.setTextSize(16 * density);
				paint.setColor(Color.WHITE);
				canvas.drawText("" + phone, framingRect.left + 15,
						framingRect.bottom - 15, paint);
			}

		}
	}

	private Rect buildCornerRect(int xFrom, int yFrom, int xTo, int yTo) {
		// Each corner segment is padded by frameSize on all sides. For left 67, top 67, arm 44 and
		// frameSize 4, the top-left horizontal bar becomes (63, 63, 115, 71).
		int frameSize = (int) (2.0F * scale);
		Rect rect = new Rect();
		rect.left = (Math.min(xFrom, xTo) - frameSize);
		rect.right = (frameSize + Math.max(xFrom, xTo));
		rect.top = (Math.min(yFrom, yTo) - frameSize);
		rect.bottom = (frameSize + Math.max(yFrom, yTo));
		return rect;
	}

	public Rect getFramingRect() {
		return framingRect;
	}

	/**
	 * 用来刷新扫码框的
	 */
	public void clearFrame() {
		// Clearing the bitmap sends the next draw back to the drawn border and corners.
		frameBitmap = null;
		invalidate();
	}

	private boolean showPhone = true;

	public boolean isShowPhone() {
		return showPhone;
	}

	public void setShowPhone(boolean showPhone) {
		this.showPhone = showPhone;
		invalidate();// 刷新画面，立即显示手机号
	}

	private String phone = "";

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		invalidate();// 设置完号码后、刷新画面，立即显示手机号
	}
}
