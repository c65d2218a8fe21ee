/*
 * A bottom-anchored dialog that runs speech dictation and reports its text to a SpeechCallback.
 * newInstance packs the options into arguments, and onCreateView inflates the layout and can swap
 * in a caller's content view. onStart pins the window to the bottom and, after layout, optionally
 * plays a circular reveal from the recognize icon before calling initRecognizer. The recognizer
 * listener collects partial results by their "sn" key and sends the joined text on each result.
 * onDestroy releases the recognizer, clears results, tells the callback whether the user
 * cancelled, and drops view references.
 */
package com.syvetra.posthouse.util.speech;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.R;
import com.common.nativepackage.modules.speech.RecognitionResultParser;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 底部dialog fragment; 带扩散效果
 */

public class BottomDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key read in onCreateView to decide whether a touch outside the dialog cancels it.
     */
    private static final String ARG_CANCEL_OUTSIDE = "CANCLEOUTSIDE";
    /* circle transition */
    public static final String ARG_OPEN_CIRCLE_RIPPLE = "OPEN_CIRCLE_RIPPLE";
    /**
     * When the argument is -1 or absent, the layout's own content stays; any other value is a
     * layout id inflated into the content area.
     */
    public static final String ARG_CONTENT_VIEW_ID = "CONTENT_VIEW_ID";
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private View contentView;
    /**
     * The reveal geometry below is computed in onStart's posted runnable and reused in reverse by
     * dismissWithReveal. If dismissal happens before that runnable runs, the radii are still 0.
     */
    private float startRadius;
    private float finalRadius;
    private int revealCenterY;
    private int revealCenterX;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private View rootView;

    // --------------------------语音输入部分-----------------------
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private RingView rippleView;
    private TextView noticeText;
    private SpeechCallback callback;
    private RevealFrameLayout revealLayout;
    private ImageView recognizeIcon;
    private SpeechRecognizer speechRecognizer;
    /**
     * Return code of the last startListening call; any non-zero value is shown to the user as a
     * failure code.
     */
    private int listenResultCode = 0;
    /**
     * Sent as the recognizer's engine_type in configureRecognizer.
     */
    private String engineType = "cloud";
    /**
     * Only set from outside through the setter. It is reported to the callback when the fragment
     * is destroyed, not when it is dismissed.
     */
    private boolean cancelledByUser = false;// 是否被用户取消了

    public void setCancelledByUser(boolean cancelledByUser) {
        this.cancelledByUser = cancelledByUser;
    }

    public void setCallback(SpeechCallback callback) {
        this.callback = callback;
    }

    /**
     * Options go into the arguments Bundle, so they survive fragment re-creation and are read back
     * in onCreate/onStart/onCreateView.
     */
    public static BottomDialogFragment newInstance(boolean cancelOutside, boolean openCircleRipple, int contentViewId) {
        BottomDialogFragment dialogFragment = new BottomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_CANCEL_OUTSIDE, cancelOutside);
        bundle.putBoolean(ARG_OPEN_CIRCLE_RIPPLE, openCircleRipple);
        bundle.putInt(ARG_CONTENT_VIEW_ID, contentViewId);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Dismissal is posted to the view, so it runs after any pending layout. If getView() returns
     * null, the exception is caught and the dialog stays open.
     */
    public void dismissWithReveal(final boolean cancelled) {
        try {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // Only a non-cancelled dismissal with the ripple option on, on Lollipop or
                    // later, animates; every other path dismisses at once.
                    if (getArguments().getBoolean(ARG_OPEN_CIRCLE_RIPPLE)) {
                        if (!cancelled) {
                            // 未取消时以收缩动画关闭
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (revealLayout != null) {
                                    // The radii are swapped compared with the opening reveal, so
                                    // the circle shrinks from finalRadius back to the icon-sized
                                    // startRadius.
                                    SupportAnimator closeAnimator = ViewAnimationUtils.createCircularReveal(revealLayout, revealCenterX, revealCenterY, finalRadius, startRadius);
                                    closeAnimator.setDuration(500);
                                    closeAnimator.addListener(new EmptyAnimatorListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            // The state-loss variant does not throw if the
                                            // animation ends after the host has saved its state.
                                            dismissAllowingStateLoss();
                                        }
                                    });
                                    closeAnimator.setInterpolator(decelerateInterpolator);
                                    closeAnimator.start();
                                } else {
                                    dismissAllowingStateLoss();
                                }
                            } else {
                                dismissAllowingStateLoss();
                            }
                        } else {
                            dismissAllowingStateLoss();
                        }
                    } else {
                        dismissAllowingStateLoss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
            // full-width sheet sized to its content.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
            // Zeroing the decor padding removes the default inset, so the sheet really touches the
            // screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Posted so revealLayout has been measured; width and height would be 0 if read
            // straight away in onStart.
            window.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getArguments().getBoolean(ARG_OPEN_CIRCLE_RIPPLE)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            revealCenterX = revealLayout.getWidth() / 2;
                            // The circle's centre is horizontally centred and 60dp above the
                            // bottom edge.
                            revealCenterY = revealLayout.getHeight() - ConvertUtils.dp2px(60);
                            // For example, a 1080 by 800 px layout gives max(1080, 800) × 1.5 =
                            // 1620 px, enough to cover the corners from that centre.
                            finalRadius = Math.max(revealLayout.getWidth(), revealLayout.getHeight()) * 1.5f;// 最终半径，适应屏幕
                            LogUtils.e("tag", "endBlueX:--->" + revealCenterX + ";endBlueY:--->" + revealCenterY + ";finalRadius:--->" + finalRadius);

                            // 起始半径为识别图标宽度的一半
                            startRadius = (recognizeIcon.getWidth() / 2f);
                            if (revealLayout != null) {
                                SupportAnimator moveAnimator = ViewAnimationUtils.createCircularReveal(revealLayout, revealCenterX, revealCenterY, startRadius, finalRadius);
                                moveAnimator.setDuration(500);
                                moveAnimator.setInterpolator(accelerateInterpolator);
                                moveAnimator.addListener(new EmptyAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        // Listening starts only once the reveal finishes, so the
                                        // recognizer is not started mid-animation.
                                        initRecognizer();
                                    }
                                });
                                moveAnimator.start();
                            } else {
                                initRecognizer();
                            }
                        } else {
                            initRecognizer();
                        }
                    } else {
                        initRecognizer();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cancelling by the back button is always allowed; only outside-touch cancelling depends
        // on the argument.
        getDialog().setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCEL_OUTSIDE));
        getDialog().setCancelable(true);
        rootView = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        revealLayout = (RevealFrameLayout) rootView.findViewById(R.id.rl_speech_parent);
        recognizeIcon = (ImageView) rootView.findViewById(R.id.iv_recognize);
        rippleView = (RingView) rootView.findViewById(R.id.speech_rippleview);
        noticeText = (TextView) rootView.findViewById(R.id.tv_speech_notice);

        contentLayout = ((LinearLayout) rootView.findViewById(R.id.content));

        /* input content view from outside... */
        if (getArguments().getInt(ARG_CONTENT_VIEW_ID, -1) != -1) {
            // The layout's default children are replaced, not added to, when a content id is
            // given.
            contentLayout.removeAllViews();
            // Inflated with a null parent, so layout_* attributes on the supplied layout's root
            // are not applied until addView gives it default parameters.
            contentView = inflater.inflate(getArguments().getInt(ARG_CONTENT_VIEW_ID, -1), null, false);
            contentLayout.addView(contentView);
        }
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.iv_close:
                // Passing false selects the animated shrink path when the ripple option is on.
                dismissWithReveal(false);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.i("kb", "BottomDialogFragment onCreate");
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is in onCreate and not
        // later.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop and free the recognizer, clear results, notify the callback, then
        // drop views.
        super.onDestroy();
        LogUtils.i("kb", "BottomDialogFragment onDestroy");
        if (speechRecognizer != null) {
            // 释放
            try {
                // cancel stops any active session before destroy releases the engine.
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        resultMap.clear();
        if (callback != null) {
            // The callback learns whether the user cancelled only here, so it fires once per
            // fragment lifetime.
            callback.onDialogFragmentDismiss(cancelledByUser);
        }

        // The listener callbacks null-check these fields, so recognizer events arriving after
        // destruction skip the UI updates.
        rippleView = null;
        noticeText = null;
        closeButton = null;
        contentLayout = null;
        contentView = null;
        rootView = null;
        revealLayout = null;
        recognizeIcon = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Implemented by the host to receive dictation events. Results come through the recognizer
     * listener below, and dismissal comes from onDestroy.
     */
    public interface SpeechCallback {
        /**
         * 听写报错
         *
         * @param error
         */
        void onRecognizeError(SpeechError error);

        /**
         * 听写结果
         *
         * @param result 结果
         */
        void onRecognizeResult(String result, boolean isEnd);

        /**
         * 听写完毕
         */
        void onEndOfSpeech();

        void onDialogFragmentDismiss(boolean cancelByUser);
    }

    /**
     * On first use the recognizer is created and initListener starts listening once init succeeds.
     * On later calls the existing recognizer just restarts after 500 ms.
     */
    public void initRecognizer() {
        /* 重新打开，检测是否初始化， 初始化后就开始启动听写 */
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createRecognizer(getContext(), initListener);
        } else {
            startListeningDelayed(500);// 启动听写
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Results are cleared before each session, so text from an earlier session is not joined onto
     * the new one. The start is posted through rippleView; if that view is null, nothing starts.
     */
    private void startListeningDelayed(long delayMillis) {
        resultMap.clear();
        if (rippleView != null) {
            rippleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A return of 0 means listening started; any other code is shown in a
                        // toast.
                        listenResultCode = speechRecognizer.startListening(recognizerListener);
                        if (listenResultCode != 0) {
                            ToastUtils.showShortSafe("听写失败,错误码：" + listenResultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortSafe("听写引擎初始化失败,请重新打开听写界面");
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * 监听听写
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            // 音量改变效果
            if (rippleView != null) {
                // The volume level drives the ring animation, giving live feedback while
                // recording.
                rippleView.setVolume(volume);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            // 开始说话
            if (noticeText != null) {
                noticeText.setText("正在听...");
            }
        }

        @Override
        public void onEndOfSpeech() {
            // 结束说话
            if (callback != null) {
                callback.onEndOfSpeech();
            }
        }

        // Each partial result is stored, then all stored parts are joined in arrival order. For
        // example, sn "1"→"hello" then sn "2"→" world" gives "hello world".
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // 听写结果
            appendResult(recognizerResult);

            // 拼接多次返回的结果
            StringBuffer content = new StringBuffer();
            // LinkedHashMap keeps first-insertion order, so a repeated sn replaces its text in
            // place without moving it to the end.
            for (String key : resultMap.keySet()) {
                String value = resultMap.get(key);
                content.append(value);
            }

            // The notice text is updated only when a callback is set.
            if (callback != null) {
                if (noticeText != null) {
                    noticeText.setText("正在识别...");
                }
                callback.onRecognizeResult(content.toString(), isLast);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // 听写错误
            ToastUtils.showShortSafe(speechError.getErrorDescription());
            // The code is logged in addition to the description shown in the toast.
            LogUtils.e("tag", speechError.getErrorCode());
            if (callback != null) {
                callback.onRecognizeError(speechError);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    /**
     * 听写初始化监听
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("tag", "SpeechRecognizer init() code = " + code);
            // An init code of 0 means success; any other code stops here and nothing is configured
            // or started.
            if (code != 0) {
                ToastUtils.showShortSafe("初始化失败，错误码：" + code);
            } else {
                /* 配置相关信息 */
                configureRecognizer();
                // Guards against starting a second session if listening is already running.
                if (speechRecognizer != null && !speechRecognizer.isListening()) {
                    startListeningDelayed(500);// 启动听写
                }
            }
        }
    };

    /**
     * The text comes from RecognitionResultParser, and the sequence key comes from the raw JSON's
     * "sn" field. If the JSON fails to parse, sn stays null and the text is stored under the null
     * key, overwriting any earlier unparsed entry.
     */
    private void appendResult(RecognizerResult results) {
        /* 按 sn 保存本次结果 */
        String result = RecognitionResultParser.parseResult(results.getResultString());
        String sn = null;
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, result);
    }//end func

    public void configureRecognizer() {
        if (speechRecognizer != null) {
            // The "params" key is set to null first, before the individual parameters below are
            // applied.
            speechRecognizer.setParameter("params", null);
            // 设置听写引擎
            speechRecognizer.setParameter("engine_type", engineType);
            // 设置返回结果格式
            speechRecognizer.setParameter("result_type", "json");
            // 设置语言
            speechRecognizer.setParameter("language", "zh_cn");
            // 设置语言区域
            speechRecognizer.setParameter("accent", "mandarin");
            // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
            speechRecognizer.setParameter("vad_bos", "4000");
            // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
            speechRecognizer.setParameter("vad_eos", "2000");
            // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
            speechRecognizer.setParameter("asr_ptt", "0");
            // 设置音频格式和保存路径
            speechRecognizer.setParameter("audio_format", "wav");
            // The recording is written as a WAV file under external storage at a fixed path, so
            // each session overwrites the previous file.
            speechRecognizer.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/skuaidi/msc/iat.wav");
        }
    }//end func

    /**
     * A no-op base, so subclasses override only onAnimationEnd().
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener, SupportAnimator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * The no-argument callbacks are SupportAnimator's. The reveal animators in this class
         * override only the no-argument onAnimationEnd to trigger listening or dismissal.
         */
        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {

        }

        @Override
        public void onAnimationCancel() {

        }

        @Override
        public void onAnimationRepeat() {

        }
    }
}//end class
