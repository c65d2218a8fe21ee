/*
 * Exposes dictation to React Native through the iFlytek recognizer. JavaScript calls
 * startRecognition, which creates the recognizer on first use and starts listening once
 * initialization reports code 0. It then calls stopRecognition, which resolves a promise with the
 * text heard and tears the engine down. Results arrive through mRecognizerListener and are
 * appended to the shared sentence field, and volume updates are pushed to JavaScript as events.
 * The recognizer, sentence and count persist between the two calls, so a stop must follow a start
 * for the collected text to be returned and cleared.
 */
package com.syvetra.posthouse.react.modules.speech;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.logging.util.LogUtils;
import com.common.nativepackage.modules.speech.RecognitionResultParser;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.PermissionSettingUtils;
import com.syvetra.posthouse.view.CommonDialog;

public class SpeechRecogUtils extends ReactContextBaseJavaModule {

    public static final String ModuleName = "SpeechRecogUtils";
    /**
     * Null until the first startRecognition and again after stopDistinguish; whether it is set
     * decides if a start must first wait for initialization.
     */
    private SpeechRecognizer mIat;
    String word = "";
    /**
     * Concatenation of every parsed result since the last stop; read and reset only through
     * stopRecognition.
     */
    String sentence = "";
    /**
     * Incremented when passed to recResult and reset to 0 by stopDistinguish right after, so each
     * stop passes 0.
     */
    private int count;

    @Override
    public String getName() {
        return ModuleName;
    }

    @ReactMethod
    public void startRecognition(ReadableMap map) {
        endTime = getString(map, "endTime");
        // On the first call creation is asynchronous and listening starts from mInitListener;
        // later calls reuse the engine and start at once.
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(getCurrentActivity(), mInitListener);
        } else {
            startDistinguish();
        }
    }
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A non-zero init code leaves the recognizer created but not listening; the next
            // startRecognition then calls startDistinguish directly.
            if (code == 0) {
                startDistinguish();
            }
        }
    };

    private void startDistinguish() {
        if (mIat != null) {
            // setParam runs inside the try, so a non-numeric endTime that makes Integer.parseInt
            // throw is reported by the same toast.
            try {
                setParam();
                int ret = mIat.startListening(mRecognizerListener);
                if (ret != 0) {
                    ToastUtils.showShortSafe("听写失败,错误码：" + ret);
                }
            } catch (Exception e) {
                ToastUtils.showShortSafe("听写引擎初始化失败,请退出重试");
            }
        }
    }
    private String endTime = "3000";

    /**
     * 识别参数设置
     */
    private void setParam() {
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", "cloud");
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        mIat.setParameter("vad_bos", "5000");
        // vad_eos is set only for a positive value; an empty endTime (key absent from the map) or
        // 0 skips it.
        if (!TextUtils.isEmpty(endTime) && Integer.parseInt(endTime) > 0)
            mIat.setParameter("vad_eos", endTime);
        mIat.setParameter("asr_ptt", "0");
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        mIat.setParameter("asr_dwa", "0");
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("volume", volume);
            jsonObject.put("data", bytes);
            ReactViewActivity.emitEvent("SpeechRecognitionPhone_volume", jsonObject.toString());
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each result is appended, e.g. results "ab" then "cd" leave sentence as "abcd"; text
            // keeps accumulating until stopRecognition reads it.
            word = RecognitionResultParser.parseResult(recognizerResult.getResultString());
            if (!TextUtils.isEmpty(sentence)) {
                sentence += word;
            } else {
                sentence = word;
            }
            LogUtils.log("devlog", "sentence1=" + sentence);

        }

        @Override
        public void onError(SpeechError speechError) {
            // 20001 and 20006 stop listening but keep the engine and the collected text; 20006
            // also offers to open app settings for the voice permission. Other codes are ignored.
            if (speechError.getErrorCode() == 20001) {
                ToastUtils.showShortSafe("网络连接错误，请稍候再试");
                pauseListener();
            } else if (speechError.getErrorCode() == 20006) {
                pauseListener();
                CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
                builder.setTitle("温馨提示");
                builder.setMessage("此功能需要开启语音权限");
                builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionSettingUtils.openAppSettings(getCurrentActivity());
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.build(getCurrentActivity()).show();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };
    /**
     * Stops capture without cancel or destroy, so mIat stays non-null and the next
     * startRecognition reuses it.
     */
    final void pauseListener() {
        if (mIat != null) {
            try {
                mIat.stopListening();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void stopRecognition(Promise promise) {
        LogUtils.log("devlog", "sentence2=" + sentence);

        // recResult must run before stopDistinguish, which clears sentence; swapping them would
        // resolve an empty string.
        recResult(sentence, count++, promise);
        stopDistinguish();
    }

    public void recResult(String str, int id, Promise promise) {
        JSONObject params = new JSONObject();
        params.put("sentence", str);
        // The promise receives a JSON string with one key, e.g. {"sentence":"abcd"}.
        promise.resolve(params.toJSONString());
    }

    private void stopDistinguish() {
        // State is reset before teardown, and mIat is nulled even if teardown throws, so the next
        // start recreates the engine with empty text.
        count = 0;
        sentence = "";
        if (mIat != null) {
            try {
                mIat.stopListening();
                mIat.cancel();
                mIat.destroy();
            } catch (Exception e) {
                ToastUtils.showShortSafe("听写引擎初始化失败,请退出重试");
            }
            mIat = null;
        }
    }

    public SpeechRecogUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    private String getString(ReadableMap map, String name) {
        // Returns an empty string for a null map or a missing key.
        return map != null && map.hasKey(name) ? map.getString(name) : "";
    }
}
