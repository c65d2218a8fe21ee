/*
 * A round mic button that toggles speech recognition when tapped. It shows one of two scaled
 * bitmaps and, while listening, a green ring that steps through three sizes. startListening and
 * stopListening keep the listening flag, the ring animator and the shared SpeechRecognizer2
 * instance in step, and report the change to the SpeechListener. cancelListening does the same
 * teardown without the report. Recognition results go to the callback given to
 * setSpeechRecognizeResult.
 */
package com.syvetra.posthouse.util.speechnew;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;

public class SpeechView extends ImageView {

    private Paint ringPaint;
    private int level = 0;
    private static final int MAX_LEVEL = 3;
    private SpeechListener listener; // 监听录音的状态
    private boolean listening; // 是否在录音
    private ValueAnimator animator; // 录音的时候正在变大的圆圈
    private Bitmap normalBitmap; // 显示的 图片
    private Bitmap listenBitmap;

    public SpeechView(Context context) {
        this(context, null);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.GREEN);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f);

        // 点击切换录音状态
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onTap fires before the flag flips, so during onTap isListening still returns the
                // old state.
                if (SpeechView.this.listener != null) {
                    SpeechView.this.listener.onTap();
                }
                SpeechView.this.listening = !SpeechView.this.listening;
                if (SpeechView.this.listening) {
                    SpeechView.this.startListening();
                } else {
                    SpeechView.this.stopListening();
                }
            }
        });
    }

    public boolean isListening() {
        return this.listening;
    }

    /**
     * Only sets the flag; nothing starts or stops, and onDraw uses it to pick the bitmap the next
     * time the view is drawn.
     */
    public void setStart(boolean listening) {
        this.listening = listening;
    }

    public void setOnSpeechListener(@Nullable SpeechListener listener) {
        this.listener = listener;
    }

    /**
     * start listen
     */
    public void startListening() {
        listening = true;
        if (animator == null) {
            // The animator is created once and reused; any earlier run is cancelled and its update
            // listeners are removed, so listeners never pile up across starts.
            animator = ValueAnimator.ofFloat(0, MAX_LEVEL);
        }
        if (animator != null) {
            animator.cancel();
        }
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Truncating a value from 0 to 3 gives level 0, 1 or 2 for almost the whole cycle;
                // level 3 appears only at the final value.
                SpeechView.this.level = (int) value;
                SpeechView.this.postInvalidate();
            }
        });
        // 圆圈动画循环播放
        animator.setDuration(1500);
        animator.setRepeatCount(-1);
        animator.start();


        // The recognizer is one shared instance, so a session that is already running is stopped
        // before a new one starts.
        if (SpeechRecognizer2.getInstance().isRecognizing()) {
            SpeechRecognizer2.getInstance().stopRecognize();

        }
        SpeechRecognizer2.getInstance().startRecognize(getContext());
        if (listener != null) {
            listener.onListeningChanged(true);
        }
    }


    /**
     * stop listen
     */
    public void stopListening() {
        listening = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        SpeechRecognizer2.getInstance().stopRecognize();
        invalidate();
        if (listener != null) {
            listener.onListeningChanged(false);
        }
    }

    /**
     * Same teardown as stopListening, but onListeningChanged is not called.
     */
    public void cancelListening() {
        listening = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        SpeechRecognizer2.getInstance().stopRecognize();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Both bitmaps are built on the first draw, once a measured size exists, and then kept, so
        // later size changes do not rescale them.
        if (normalBitmap == null || listenBitmap == null) {
            normalBitmap = loadScaledBitmap(getResources(), R.drawable.voice_normal, 0.6f);
            listenBitmap = loadScaledBitmap(getResources(), R.drawable.voice_listen, 0.6f);
        }

        canvas.save();
        if (!listening) {
            // The same offset is used for x and y, and both come from the width.
            int w = (getMeasuredWidth() - normalBitmap.getWidth()) / 2;
            canvas.drawBitmap(normalBitmap, w, w, null);
            canvas.restore();
        } else {
            int w = (getMeasuredWidth() - listenBitmap.getWidth()) / 2;
            canvas.drawBitmap(listenBitmap, w, w, null);
            canvas.restore();

            canvas.save();
            canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            // The radius is (0.6 + 0.1 * level) of half the width; a 200 px view gives 60, 70 and
            // 80 px for levels 0 to 2.
            canvas.drawCircle(0, 0
                    , (0.6f + 0.1f * level) * getMeasuredWidth() / 2
                    , ringPaint);
            canvas.restore();
        }

    }


    public interface SpeechListener {

        void onTap();

        void onListeningChanged(boolean isListening);

    }

    public void setSpeechRecognizeResult(BottomDialogFragment.SpeechCallback speechRecognizeResult) {
        SpeechRecognizer2.getInstance().setResultCallback(speechRecognizeResult);
    }

    public Bitmap loadScaledBitmap(Resources res, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        Matrix matrix = new Matrix();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Scales each axis so the result is scale times the view's measured size; a 100 px image
        // in a 200 px view at 0.6 becomes 120 px.
        matrix.postScale((float) getMeasuredWidth() / bw * scale, (float) getMeasuredHeight() / bh * scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
        // Detaching also ends any recognition session, so the shared recognizer does not keep
        // running for a view that is gone.
        SpeechRecognizer2.getInstance().stopRecognize();
    }

    public void releaseRecognizer() {
        SpeechRecognizer2.getInstance().stopRecognize();
    }
}
