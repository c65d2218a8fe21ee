/*
 * Image button for voice input that draws expanding rings while speech recognition runs. A click
 * notifies the SpeechListener and toggles between start and stopSpeech. start begins posting
 * ripples every interval ms and restarts the shared SpeechRecognizer2; stopSpeech stops both.
 * onDraw sets up the radii on its first pass, draws each live ripple with alpha and radius taken
 * from the interpolator over its age, and removes expired ones. It then draws the pressed image
 * while running, or the view's own image when idle, scaled by scanScale times animatedRatio.
 * Redraws repeat every 10 ms while the ripple list is non-empty.
 */
package com.syvetra.posthouse.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;
import com.syvetra.posthouse.util.speechnew.SpeechRecognizer2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 语音识别扩散button
 */
@SuppressLint("AppCompatCustomView")
public class SpeechView extends ImageView {

    /**
     * view
     */
    private int measuredHeight;
    /**
     * These sizes include padding; onMeasure caches them and onDraw reads them again while they
     * are zero.
     */
    private int measuredWidth;
    /**
     * Comes from styleable index 1 and is drawn while running; it must be a BitmapDrawable.
     */
    private Drawable speechDrawable;
    private TypedArray attributes;
    /**
     * Taken from speechDrawable on the first running draw and then reused.
     */
    private Bitmap speechBitmap;

    /**
     * speech
     */
    private float initialRadius;
    /**
     * Set on the first draw to half the smaller measured side.
     */
    private float maxRadius;
    /**
     * Extra image scale driven by animateRatio; at 1, only scanScale applies.
     */
    private float animatedRatio = 1f;
    private SpeechListener speechListener;

    /**
     * loading样式
     */
    private Bitmap bitmap;
    /**
     * Zero until the first draw, and a zero value is what triggers the setup in onDraw.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * 样式
     */
    private long lastRippleTime;
    /**
     * Time the last ripple was added, used to keep ripples at least interval ms apart.
     */
    private int strokeColor;
    private boolean running;
    private List<Ripple> ripples = new ArrayList<>();
    private final Paint ringPaint;
    private final Paint bitmapPaint;
    /**
     * Life of one ripple in ms; onDraw removes ripples that reach this age.
     */
    private long duration = 1000;
    /**
     * Gap in ms between ripples, changed through setSpeed.
     */
    private int interval = 240;
    /**
     * Image scale, and also the ring's start radius as a fraction of maxRadius.
     */
    private float scanScale = 0.6f;
    /**
     * Shapes both alpha and radius over a ripple's life. CycleInterpolator(0.36) returns
     * sin(2π·0.36·t), which reaches 1 near t ≈ 0.69 and falls to about 0.77 at t = 1, so rings
     * grow, then shrink a little before they expire.
     */
    private Interpolator interpolator = new CycleInterpolator(0.36f);


    /**
     * While running, adds a ripple and posts itself again after interval ms; once running is false
     * it stops posting itself.
     */
    private Runnable ripplePoster = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                postDelayed(ripplePoster, interval);
            }
        }
    };
    /**
     * Checked by stopSpeech before it reports the stop to the listener.
     */
    private boolean notified = true;

    public SpeechView(Context context) {
        this(context, null);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.SpeechView);
        String colorText = attributes.getString(0);
        speechDrawable = attributes.getDrawable(1);
        // Index 0 must hold a colour string that Color.parseColor accepts, or construction throws.
        strokeColor = Color.parseColor(colorText);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(strokeColor);
        attributes.recycle();
        // initPaint works on ringPaint, so it must run after ringPaint is created.
        initPaint();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering smooths the bitmaps when drawScaled stretches them.
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears each click before the toggle runs.
                if (speechListener != null) {
                    speechListener.onClick2();
                }
                if (!running) {
                    start();
                } else {
                    stopSpeech();
                }
            }
        });
    }

    /**
     * 设置样式
     *
     * @param duration 扩散时长
     * @param speed    扩散速度
     * @param color    扩散颜色
     * @param style    样式
     * @param interpol 动画
     */
    public void setSetting(int duration, int speed, String color, Paint.Style style, Interpolator interpol) {
        // speed becomes the gap in ms between ripples, and color must be a string that
        // Color.parseColor accepts.
        setDuration(duration);
        setStyle(style);
        setSpeed(speed);
        setColor(Color.parseColor(color));
        setInterpolator(interpol);
    }

    /**
     * 初始化样式
     */
    public void initPaint() {
        //扩散方式
        setStyle(Paint.Style.STROKE);
        //扩散线的宽度
        ringPaint.setStrokeWidth(4f);
    }

    /**
     * 设置loading比例
     *
     * @param scanScale 百分比
     */
    public void setScanImager(float scanScale) {
        // initialRadius is fixed on the first draw, so a later call rescales the images but not
        // the ring start radius.
        this.scanScale = scanScale;
        invalidate();
    }

    /**
     * 扩散是否带边缘
     */
    public void setStyle(Paint.Style style) {
        ringPaint.setStyle(style);
    }

    /**
     * 扩散颜色
     */
    public void setColor(int color) {
        ringPaint.setColor(color);
    }

    /**
     * 扩散速度
     */
    public void setSpeed(int speed) {
        this.interval = speed;
    }

    /**
     * 扩散时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 初始半径
     */
    public void setInitialRadius(float initialRadius) {
        // The first draw overwrites this with scanScale times maxRadius, so a value set before
        // that draw is lost.
        this.initialRadius = initialRadius;
    }


    /**
     * 扩散效果
     */
    public void setInterpolator(Interpolator mInterpolator) {
        this.interpolator = mInterpolator;
        // null falls back to linear so the Ripple maths always has a curve.
        if (this.interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * 设置弹框语音回调
     */
    public void setSpeechRecognizeResult(BottomDialogFragment.SpeechCallback callback) {
        SpeechRecognizer2.getInstance().setResultCallback(callback);
    }

    /**
     * 开启扩散
     */
    public void start() {
        // Only the first start posts the runnable, so repeated calls don't stack posts. Running it
        // directly adds a ripple at once, unless the last one is under interval ms old.
        if (!running) {
            running = true;
            ripplePoster.run();
        }

        // Any recognition in progress is stopped first, so each start begins a fresh session.
        if (SpeechRecognizer2.getInstance().isRecognizing()) {
            SpeechRecognizer2.getInstance().stopRecognize();
        }
        SpeechRecognizer2.getInstance().startRecognize(getContext());
        if (speechListener != null)
            speechListener.onRecognizing(true);
    }

    /**
     * 停止扩散
     */
    public void stopSpeech() {
        // Clearing running ends the ripple loop at its next post and makes onDraw show the idle
        // image.
        running = false;
        if (speechListener != null) {
            // The stop is reported only when a session is still active and notified is set.
            if (SpeechRecognizer2.getInstance().isRecognizing() && notified) {
                speechListener.onRecognizing(false);
            }
        }
        SpeechRecognizer2.getInstance().stopRecognize();
        invalidate();
        notified = true;

    }

    /**
     * 停止监听
     */
    public void release() {
        // Only the click listener is cleared; a callback given through setSpeechRecognizeResult
        // stays with the recognizer.
        if (speechListener != null) {
            speechListener = null;
        }
    }

    /**
     * 添加扩散动画
     */
    private void addRipple() {
        long now = System.currentTimeMillis();
        // Keeps ripples at least interval ms apart even if a post runs early or start is called
        // again.
        if (now - lastRippleTime >= interval) {
            ripples.add(new Ripple());
            invalidate();
            lastRippleTime = now;
        }
    }


    /**
     * 计算控件大小
     *
     * @param widthMeasureSpec  宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onDraw(Canvas canvas) {

        //初始化view大小
        if (measuredWidth == 0 || measuredHeight == 0) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
        }

        //初始化loading图片样式
        if (bitmapWidth == 0) {
            // getDrawable must be a BitmapDrawable, or this cast throws.
            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            bitmap = bd.getBitmap();
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            paddingLeft = getPaddingLeft();
            paddingTop = getPaddingTop();
            paddingRight = getPaddingRight();
            paddingBottom = getPaddingBottom();
            // Both branches give the same radii. Example: a 200×160 view gives maxRadius 80 and,
            // with scanScale 0.6, initialRadius 48. A bitmap at least as wide as the view only has
            // its stored size capped to the view size.
            if (bitmapWidth < measuredWidth) {
                // The halving is integer division, so an odd side such as 161 gives 80.
                maxRadius = Math.min(measuredWidth, measuredHeight) / 2;
                initialRadius = scanScale * maxRadius;
            } else {
                bitmapWidth = measuredWidth;
                bitmapHeight = measuredHeight;
                maxRadius = Math.min(measuredWidth, measuredHeight) / 2;
                initialRadius = scanScale * maxRadius;
            }
        }

        if (running) {
            Iterator<Ripple> iterator = ripples.iterator();
            while (iterator.hasNext()) {
                Ripple ripple = iterator.next();
                // Ripples younger than duration are drawn; older ones are removed.
                if (System.currentTimeMillis() - ripple.startTime < duration) {
                    ringPaint.setAlpha(ripple.currentAlpha());
                    float currentRadius = ripple.currentRadius();
                    // A ring larger than the view's width is skipped but stays in the list until
                    // it expires.
                    if (currentRadius > getWidth()) {
                        Log.d("speech_view", "onDraw圆半径: " + currentRadius);
                        continue;
                    }
                    // Rings are centred on half the measured size, shifted by the left and top
                    // padding.
                    canvas.drawCircle(measuredWidth / 2 + paddingLeft, measuredHeight / 2 + paddingTop, currentRadius, ringPaint);

                    canvas.save();
                    canvas.restore();
                } else {
                    iterator.remove();
                }
            }
            //点击中的图片
            if (speechBitmap == null) {
                speechBitmap = ((BitmapDrawable) speechDrawable).getBitmap();
            }
            drawScaled(canvas, speechBitmap, scanScale * animatedRatio);
        } else {
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            }
            canvas.save();
            drawScaled(canvas, bitmap, scanScale * animatedRatio);
            canvas.restore();
        }
        if (ripples.size() > 0) {
            // Each draw with stored ripples schedules the next one 10 ms later, which drives the
            // animation.
            postInvalidateDelayed(10);
        }
    }

    /**
     * 缩放比例动画
     *
     * @param animTime      动画时长
     * @param animatedRatio 目标比例
     */
    public void animateRatio(int animTime, float animatedRatio) {
        // Animates from 1 to the target with acceleration. Each frame stores the value and asks
        // for a redraw with postInvalidate, which may be called from any thread.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, animatedRatio);
        valueAnimator.setDuration(animTime);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SpeechView.this.animatedRatio = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    public void drawScaled(Canvas canvas, Bitmap bitmap, float ratio) {
        // Centres a box of ratio times the measured size. Width 200 and ratio 0.6 give left 40 and
        // right 160 before padding, and the whole bitmap is stretched into that box.
        int left = (int) (measuredWidth * ((1 - ratio) / 2)) + paddingLeft;
        int top = (int) (measuredHeight * ((1 - ratio) / 2)) + paddingTop;
        int right = (int) (measuredWidth * ratio) + left;
        int bottom = (int) (measuredHeight * ratio) + top;
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(left, top, right, bottom), bitmapPaint);
    }

    private class Ripple {
        private long startTime = System.currentTimeMillis();

        public int currentAlpha() {
            // Age is taken modulo 2000 ms, then divided by duration. Ripples are removed once
            // their age reaches duration, so with the default 1000 ms the modulo changes nothing.
            // Example: age 500 ms gives t = 0.5, the default curve gives about 0.905, and alpha is
            // about 24.
            float ratio = (System.currentTimeMillis() - startTime) % 2000 * 1.0f / duration;
            return (int) (0xff * (1 - interpolator.getInterpolation(ratio)));
        }

        public float currentRadius() {
            float ratio = (System.currentTimeMillis() - startTime) % 2000 * 1.0f / duration;
            // Uses the same t and curve as the alpha: with radii 48 and 80, t = 0.5 gives 48 + 32
            // × 0.905 ≈ 77.
            return initialRadius + (maxRadius - initialRadius) * (interpolator.getInterpolation(ratio));
        }
    }

    /**
     * onRecognizing(true) comes from start and onRecognizing(false) from stopSpeech. onClick2
     * comes from each click before the toggle.
     */
    public interface SpeechListener {
        /**
         * 是否识别中
         */
        void onRecognizing(boolean isRecognizing);

        /**
         * 点击事件
         */
        void onClick2();
    }
}
