/*
 * Bridges a phone-number speech recognizer to React Native. Each @ReactMethod only posts a message
 * to a main-looper Handler, so all recognizer and window work runs on the main thread in call
 * order. START lazily creates the PhoneSpeechRecognizer with this module as its callback and keeps
 * the screen on. STOP stops listening and clears that flag, and the TTS messages toggle the
 * recognizer's speech output. The callback methods emit recognized numbers and volume levels as
 * events and show a settings dialog on a permission error.
 */
package com.syvetra.posthouse.react.modules.speech;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;
import com.common.nativepackage.modules.speech.PhoneSpeechRecognizer;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.PermissionSettingUtils;
import com.syvetra.posthouse.view.CommonDialog;

public class SpeechRecognitionPhoneNoUtils extends ReactContextBaseJavaModule implements
        PhoneSpeechRecognizer.RecognizerCallback {

    /**
     * Message codes for handler; the stop and TTS methods below send the literal values 3, 4 and
     * 5, which must stay equal to these constants.
     */
    private final int START_RECOGNITION = 2; //开启语音识别
    private final int STOP_RECOGNITION = 3;  //关闭语音识别
    private final int START_TTS = 4;  //开启tts
    private final int STOP_TTS = 5; //关闭tts
    public static final String ModuleName = "SpeechRecognitionPhoneNoUtils";

    /**
     * Activity that received the keep-screen-on flag, kept so STOP_RECOGNITION clears it on the
     * same window and onError builds its dialog there.
     */
    private Activity mActivity;
    private PhoneSpeechRecognizer mSpeechRecognitionPhoneNoUtil;

    @Override
    public String getName() {
        return ModuleName;
    }

    /**
     * Its message carries text passed to handleSpeechText; such messages are dropped while no
     * recognizer exists.
     */
    public static final int SEND_SPEAK = 1;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_SPEAK:
                    if (mSpeechRecognitionPhoneNoUtil != null) {
                        mSpeechRecognitionPhoneNoUtil.handleSpeechText(msg.obj.toString());
                    }
                    break;
                case START_RECOGNITION:   //进行语音识别
                    Activity currentActivity = getCurrentActivity();
                    // With no current activity the request is dropped: nothing is created and the
                    // screen flag is not set.
                    if (currentActivity == null) {
                        break;
                    }
                    mActivity = currentActivity;
                    mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mSpeechRecognitionPhoneNoUtil == null) {
                        // Created once and reused across starts; the handler is handed in and this
                        // module is registered for results, errors and volume.
                        mSpeechRecognitionPhoneNoUtil = new PhoneSpeechRecognizer(getCurrentActivity(), handler, false);
                        mSpeechRecognitionPhoneNoUtil.setCallback(SpeechRecognitionPhoneNoUtils.this);
                    }
                    // Unboxes the Boolean that startRecognition placed in obj.
                    boolean isCheck = (boolean) msg.obj;
                    mSpeechRecognitionPhoneNoUtil.startListening(isCheck);
                    break;

                // The recognizer is not released, so a later START reuses it.
                case STOP_RECOGNITION:
                    if (mSpeechRecognitionPhoneNoUtil != null) {
                        mSpeechRecognitionPhoneNoUtil.stopListening();
                    }
                    if (mActivity != null) {
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    break;
                case START_TTS:  //开启语音播放
                    // Before the first START there is no recognizer, so TTS toggles are ignored
                    // rather than remembered.
                    if (mSpeechRecognitionPhoneNoUtil != null) {
                        mSpeechRecognitionPhoneNoUtil.setTtsEnabled(true);
                    }
                    break;
                case STOP_TTS: //停止语音播放
                    if (mSpeechRecognitionPhoneNoUtil != null) {
                        mSpeechRecognitionPhoneNoUtil.setTtsEnabled(false);
                    }
                    break;

            }
        }
    };

    @ReactMethod
    public void startRecognition(ReadableMap readableMap) {
        boolean isCheck = false;
        // checkTelphone defaults to false when absent and is forwarded to startListening.
        if (readableMap.hasKey("checkTelphone")) {
            isCheck = readableMap.getBoolean("checkTelphone");
        }
        Message message = Message.obtain();
        message.what = START_RECOGNITION;
        message.obj = isCheck;
        handler.sendMessage(message);
    }

    @ReactMethod
    public void stopRecognition() {
        handler.sendEmptyMessage(3);
    }

    @ReactMethod
    public void startVoiceAnnouncements() {
        handler.sendEmptyMessage(4);
    }

    @ReactMethod
    public void stopVoiceAnnouncements() {
        handler.sendEmptyMessage(5);
    }

    public SpeechRecognitionPhoneNoUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void RecResult(String str, int id) {
        JSONObject params = new JSONObject();
        params.put("phoneNo", str);
        // For example, number "13800000000" with id 2 emits {"phoneNo":"13800000000","id":2}.
        params.put("id", id);
        //回调
        ReactViewActivity.emitEvent("SpeechRecognitionPhone_phone_no", params.toString());
    }

    @Override
    public void onError(SpeechError speechError) {
        // Only 20006 is handled and other errors produce nothing; the dialog is built on mActivity
        // from the last START.
        if (speechError.getErrorCode() == 20006) {
            CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
            builder.setTitle("温馨提示");
            builder.setMessage("此功能需要开启语音权限");
            builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionSettingUtils.openAppSettings(mActivity);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.build(mActivity).show();
        }
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
        // Uses the same event name and payload keys as the volume listener in SpeechRecogUtils.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("volume", volume);
        jsonObject.put("data", bytes);
        ReactViewActivity.emitEvent("SpeechRecognitionPhone_volume", jsonObject.toString());

    }
}
