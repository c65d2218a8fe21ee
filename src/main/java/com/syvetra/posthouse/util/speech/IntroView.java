/*
 * Draws a horizontal line of chevrons that keep sliding along it as a guide arrow, and can fade it
 * out. The constructor reads the styled attributes, then initAnimation builds the path and paint
 * and starts an endless ObjectAnimator on the "wait" property. On each frame setWait rebuilds a
 * PathDashPathEffect whose phase follows wait, and onDraw stamps the chevrons along the path.
 * fadeOutThenDrag takes the paint alpha to 0, then stops the loop and animates "drag".
 */
package com.syvetra.posthouse.util.speech;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.syvetra.posthouse.R;

/**
 * 绘制循环移动的引导箭头动画
 */
public class IntroView extends View {

    private static final String TAG = "IntroView";
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 线条的paint
    private final PathHolder pathHolder = new PathHolder(strokePaint);
    private PathHolder.PathPaint pathPaint; // 包含画笔和路径数据的类
    private Paint secondaryPaint;
    private float phase, wait, drag;
    private int duration;
    private float dashSize;

    private ObjectAnimator animator; // 动画

    private int unit; // 箭头绘制的基准单位
    private int dashLength, dashWidth; // 引导箭头的长宽

    public IntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取属性配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IntroView, defStyleAttr, 0);
        if (typedArray != null) {
            try {
                strokePaint.setStrokeWidth(typedArray.getFloat(0, 1));
                strokePaint.setColor(typedArray.getColor(1, Color.BLACK));
                phase = typedArray.getFloat(2, 1);
                duration = typedArray.getInt(3, 4000);
                dashSize = typedArray.getFloat(4, 10);
                unit = typedArray.getDimensionPixelSize(5, 50);
                dashLength = typedArray.getDimensionPixelSize(6, 32);
                dashWidth = typedArray.getDimensionPixelSize(7, 18);
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
        // Must run after the attributes are read, because the path length comes from unit and the
        // loop length comes from duration.
        initAnimation();
    }

    /**
     * 设置刷新动画
     */
    private void initAnimation() {
        strokePaint.setStyle(Paint.Style.STROKE);
        initPaths();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // ObjectAnimator finds setWait by the property name and calls it on every frame, moving
        // wait from 1 to 0 and then starting over at 1.
        animator = ObjectAnimator.ofFloat(this, "wait", 1, 0).setDuration(duration);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * 初始化箭头路径和画笔
     */
    private void initPaths() {
        // Copy of the stroke paint at four times its width, so the default width 1 becomes 4;
        // later alpha and effect changes touch only this copy.
        Paint wipeout = new Paint(strokePaint);
        wipeout.setStrokeWidth(wipeout.getStrokeWidth() * 4);

        Path path = new Path();
        // The line runs from x = 6 * unit back to 0, so shapes are stamped right to left and
        // ROTATE turns them to face left; the default unit of 50 gives 300 px.
        path.moveTo(unit * 6, 0);
        path.lineTo(0, 0);
        pathPaint = new PathHolder.PathPaint(path, wipeout);
        secondaryPaint = new Paint(pathPaint.paint);
    }

    /**
     * 淡出后停止循环动画
     */
    public void fadeOutThenDrag() {
        // With a single value, ofInt starts from the paint's current getAlpha and ends at 0, using
        // the default duration.
        ObjectAnimator fadeOut = ObjectAnimator.ofInt(pathPaint.paint, "alpha", 0);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Stopping the loop keeps setWait from replacing the effect after the fade;
                // onAttachedToWindow also will not restart it while alpha is 0.
                animator.cancel();
                // 启动 drag 属性动画
                final ObjectAnimator dragAnimator = ObjectAnimator.ofFloat(IntroView.this, "drag", 1, 0).setDuration(duration / 3);
                dragAnimator.start();
            }
        });
        fadeOut.start();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // 画笔透明度不为0，绘制路径
        if (pathPaint.paint.getAlpha() > 0) {
            // Centres the 6-unit line horizontally and moves it unit / 2 px down, using integer
            // division (25 px with the default unit).
            canvas.translate(getWidth() / 2.0f - unit * 3, unit / 2);
            canvas.drawPath(pathPaint.path, pathPaint.paint);
        }
        canvas.restore();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public float getPhase() {
        return phase;
    }

    // 设置路径偏移量
    public void setWait(float wait) {
        this.wait = wait;
        // 重新设置路径效果为箭头
        pathPaint.paint.setPathEffect(createChevronEffect(pathPaint.length, this.wait, 32));
        invalidate();
    }

    public float getWait() {
        return wait;
    }

    public float getDrag() {
        return drag;
    }

    public void setDrag(float drag) {
        this.drag = drag;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isStarted() && pathPaint.paint.getAlpha() > 0) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private static PathEffect createDashEffect(float dash, float wait, float offset) {
        return new DashPathEffect(new float[]{dash, dash}, Math.max(wait * dash, offset));
    }

    // 创建尖牙形状path
    private PathEffect createTriangleEffect(float advance, float wait, float offset) {
        return new PathDashPathEffect(createTrianglePath(dashLength, dashWidth), advance, Math.max(wait * advance, offset), PathDashPathEffect.Style.ROTATE);
    }

    // 创建引导箭头path
    private PathEffect createChevronEffect(float advance, float wait, float offset) {
        // Chevron spacing is fixed at 1.2 * dashLength (38.4 px with the default 32); advance only
        // scales the phase.
        return new PathDashPathEffect(createChevronPath(dashLength, dashWidth), dashLength * 1.2f, Math.max(wait * advance, offset), PathDashPathEffect.Style.ROTATE);
    }

    // 尖牙形状的path
    private static Path createTrianglePath(float width, float height) {
        Path p = new Path();
        p.moveTo(-2f, -height / 2.0f);
        p.lineTo(width, 0);
        p.lineTo(-2f, height / 2.0f);
        p.close();
        return p;
    }

    // 引导箭头path
    private static Path createChevronPath(float width, float height) {
        // One chevron pointing along +x with a notch in its back. With the defaults 32 and 18, its
        // points are (-2,-9), (27.5,-9), (32,0), (27.5,9), (-2,9) and (2.5,0).
        Path p = new Path();
        p.moveTo(-2f, -height / 2.0f);
        p.lineTo(width - height / 4.0f, -height / 2.0f);
        p.lineTo(width, 0);
        p.lineTo(width - height / 4.0f, height / 2.0f);
        p.lineTo(-2f, height / 2.0f);
        p.lineTo(-2f + height / 4.0f, 0);
        p.close();
        return p;
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
