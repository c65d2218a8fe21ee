/*
 * A pill-shaped update button. When idle it draws red text inside a red outline; while downloading
 * it draws a green fill that grows with the percent, plus a percent label. setStatus and
 * setDownloadPercent change the state and redraw; setting a percent also switches to the
 * downloading state and disables clicks. onSizeChanged caches the size that onDraw uses. Through
 * ButtonState, onSaveInstanceState keeps only the percent, not the status. The complete state
 * draws nothing.
 */
package com.syvetra.posthouse.util.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.AbsSavedState;
import android.view.View;

/**
 * <ul>
 * <li>description : 带下载状态的下载按钮</li>
 * </ul>
 */
public class DownLoadButtonView extends View {

    // 状态
    public static final int STATE_IDLE = 0;      // 闲置
    public static final int STATE_DOWNLOADING = 1;   // 正在下载
    public static final int STATE_COMPLETE = 2;  // 下载完成

    private int viewHeight;     // 控件的高
    private int viewWidth;      // 控件的宽

    private int status = STATE_IDLE;    // 当前状态

    private Path path;          // 边框圆角的path
    /**
     * Inset in px on every side for the outline and fill, which keeps the 3 px border stroke
     * inside the view bounds.
     */
    private int padding = 5;    // padding值

    private String buttonText = "立即更新";  // 显示的文字
    private Paint borderPaint;  // 这个画笔画圆角
    private Paint textPaint;    // 画文字

    private Paint progressPaint;    // 这个画笔画进度

    private volatile int downloadPercent = 0;
    // 用volatile保证线程安全

    /**
     * 圆角,填充色,进度条
     */
    public DownLoadButtonView(Context context) {
        this(context, null);
    }

    public DownLoadButtonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

        path = new Path();
    }

    /*
     * 初始化画笔
     */
    private void initPaints() {
        // 边框画笔
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);

        // 文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));

        // 进度条画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.GREEN);
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Cached for onDraw; both values stay 0 until the first size change.
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
    }

    /*
     * 当前状态不同，绘制不同的内容，使用软件图层
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 使用软件图层绘制，PorterDuffXfermode 混合在硬件加速下不被支持
        setWillNotDraw(false);  // 是否需要调用自带的ondraw进行绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // The path is reused across draws, so it is cleared first; otherwise each addRoundRect
        // would add another outline.
        path.reset();

        // 闲置画圆角的按钮
        if (status == STATE_IDLE) {
            // 计算文字相关属性
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            float textWidth = textPaint.measureText(buttonText);

            // 生成路径
            path.addRoundRect(new RectF(padding, padding, viewWidth - padding, viewHeight - padding), viewHeight / 2, viewHeight / 2, Path.Direction.CW);
            // viewHeight/2即圆角的半径为高的一半，这样画出来就是两头是半圆
            // 文字水平居中，纵向位置考虑padding
            canvas.drawText(buttonText, (viewWidth - textWidth) / 2, (textHeight + viewHeight) / 2 - padding, textPaint);
            canvas.drawPath(path, borderPaint);

        } else if (status == STATE_DOWNLOADING) {   // 下载中画圆角和进度条
            // 计算文字相关属性
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            String text = downloadPercent + "%";
            float textWidth = textPaint.measureText(text);

            path.addRoundRect(new RectF(padding, padding, viewWidth - padding, viewHeight - padding), viewHeight / 2, viewHeight / 2, Path.Direction.CW);
            canvas.drawPath(path, borderPaint);// 画边框

            // 新建图层用于混合绘制进度
            int restoreTo = canvas.saveLayer(new RectF(0, 0, viewWidth, viewHeight), progressPaint, Canvas.ALL_SAVE_FLAG);

            // 关闭Paint的 混合模式
            progressPaint.setXfermode(null);
            progressPaint.setColor(Color.WHITE);
            RectF rectF = new RectF(padding + 1, padding + 1, viewWidth - padding - 1, viewHeight - padding - 1);
            canvas.drawRoundRect(rectF, viewHeight / 2, viewHeight / 2, progressPaint);

            // 设置混合模式
            progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            progressPaint.setColor(Color.GREEN);
            RectF rectForProgress = new RectF(padding + 1, padding + 1,
                    ((float) viewWidth * downloadPercent / 100), viewHeight - padding);
            canvas.drawRect(rectForProgress, progressPaint);

            progressPaint.setXfermode(null); // 去除混合模式
            canvas.restoreToCount(restoreTo);
            // The label is drawn after the layer is restored, so it sits on top of the bar and is
            // untouched by the blend.
            canvas.drawText(text, (viewWidth - textWidth) / 2, (textHeight + viewHeight) / 2 - padding, textPaint);

        } else if (status == STATE_COMPLETE) {

        }
    }

    /**
     * 设置当前按钮状态, 用synchronized保证线程安全
     * @status 按钮状态，见常量
     */
    public synchronized void setStatus(int status) {
        this.status = status;
        if (status == STATE_DOWNLOADING) { // 如果是下载中，按钮变为不可用
            setEnabled(false);
        } else {
            setEnabled(true);
        }

        invalidate();
    }

    /*
     * 设置下载进度, 用synchronized保证线程安全
     * @percent 下载进度
     */
    public synchronized void setDownloadPercent(int percent) {
        // A percent update implies a download in progress, so callers may send percents without
        // calling setStatus first.
        if (status != STATE_DOWNLOADING) {  // 不是下载状态，切换到下载状态
            status = STATE_DOWNLOADING;
            setEnabled(false);   // 同时setEnable为false
        }
        this.downloadPercent = percent;
        invalidate();
    }

    /*
     * 保存当前进度到ButtonState对象内
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the percent is saved. After a restore, status stays at its STATE_IDLE default, so
        // the percent shows only once downloading state is set again.
        Parcelable mainState = super.onSaveInstanceState();
        ButtonState ret = new ButtonState(mainState);
        ret.percent = downloadPercent;
        return ret;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof ButtonState) {
            ButtonState buttonState = (ButtonState) state;
            Parcelable superState = buttonState.getSuperState();
            super.onRestoreInstanceState(superState);
            this.downloadPercent = buttonState.percent;
        } else {
            // 如果不是ButtonState类型，仍调用super处理
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 状态
     */
    protected static class ButtonState extends AbsSavedState { // 实现了Parcelable接口
        int percent; // 下载的百分比

        ButtonState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * Internal constructor 内部构造方法
         */
        protected ButtonState(Parcel in) {
            // Reads in the same order writeToParcel writes: superclass state first, then percent.
            super(in);
            this.percent = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.percent);
        }

        /**
         * The class loader argument is ignored; ButtonState(Parcel) reads the parcel directly.
         */
        public static final Parcelable.Creator<ButtonState> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<ButtonState>() {

            @Override
            public ButtonState createFromParcel(Parcel in, ClassLoader loader) {
                return new ButtonState(in);
            }

            @Override
            public ButtonState[] newArray(int size) {
                return new ButtonState[size];
            }
        });
    }
}
