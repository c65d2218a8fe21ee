/*
 * Bridges speech recognition to React Native: JS calls startRecognition and stopRecognition, and
 * this module, as the SpeechRecognitionUtil listener, turns its callbacks into JSON strings sent
 * through ReactViewActivity.emitEvent. The recognizer is created on the first start and reused
 * afterwards. The activity captured at each start is the one onError later uses for the permission
 * dialog.
 */
package com.syvetra.posthouse.react.modules.speech;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.common.nativepackage.modules.speech.SpeechRecognitionListener;
import com.common.nativepackage.modules.speech.SpeechRecognitionUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.PermissionSettingUtils;
import com.syvetra.posthouse.view.CommonDialog;

public class SpeechRecognitionUtils extends ReactContextBaseJavaModule implements SpeechRecognitionListener {
  public static final String ModuleName = "SpeechRecognitionUtils";
  private SpeechRecognitionUtil mSpeechRecognitionUtil;
  private Activity mActivity;

  public SpeechRecognitionUtils(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * 实现JS的startRecognition方法
   */
  @ReactMethod
  public void startRecognition() {
    // Captured on every start, so onError's dialog and its settings link use the activity that was
    // in front when recognition began.
    mActivity = getCurrentActivity();

    // Built once with the application context and this module as its listener; later starts reuse
    // the same instance.
    if (mSpeechRecognitionUtil == null) {
      mSpeechRecognitionUtil = new SpeechRecognitionUtil(PostHouseApplication.getAppContext());
      mSpeechRecognitionUtil.setRecognitionListener(this);
    }
    mSpeechRecognitionUtil.startRecognition();
  }

  /**
   * 实现JS的stopRecognition方法
   */
  @ReactMethod
  public void stopRecognition() {
    // Does nothing if startRecognition was never called.
    if (mSpeechRecognitionUtil != null) {
      mSpeechRecognitionUtil.stopRecognition();
    }
  }


  @Override
  public String getName() {
    return ModuleName;
  }

  @Override
  public void RecResult(String text) {
    // Sends {"text": ...} under the event name onSpeechRecognitionText.
    JSONObject object = new JSONObject();
    object.put("text",text);
    ReactViewActivity.emitEvent("onSpeechRecognitionText",object.toJSONString());
  }

  @Override
  public void onBeginOfSpeech() {
    JSONObject object = new JSONObject();
    object.put("beginOfSpeech","yes");
    ReactViewActivity.emitEvent("onBeginOfSpeech",object.toJSONString());
  }

  @Override
  public void onError(SpeechError error) {
    // Only error code 20006 is handled. It shows a dialog asking for the voice permission: the
    // positive button opens the app's settings for mActivity, and the negative button just
    // dismisses it. All other errors are ignored.
    if(error.getErrorCode()==20006){
      CommonDialog.DialogBuilder dialogBuilder = new CommonDialog.DialogBuilder();
      dialogBuilder.setTitle("温馨提示");
      dialogBuilder.setMessage("此功能需要开启语音权限");
      dialogBuilder.setPositiveButton("去设置", (dialog, which) -> {
        PermissionSettingUtils.openAppSettings(mActivity);
        dialog.dismiss();
      });
      dialogBuilder.setNegativeButton("取消", (dialog, which) -> {
        dialog.dismiss();
      });
      dialogBuilder.build(mActivity).show();
    }
  }

  @Override
  public void onVolumeChanged(int volume, byte[] data) {
    // Forwards the volume and the raw audio bytes as onSysVolumeChange on every volume callback.
    JSONObject object = new JSONObject();
    object.put("volume",volume);
    object.put("data",data);
    ReactViewActivity.emitEvent("onSysVolumeChange",object.toString());
  }
}
