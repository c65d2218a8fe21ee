/*
 * The Java side of the native libraries ts_encoder and multi_play. It provides one shared
 * instance, whose constructor runs the native init, and native methods to add stream URLs and
 * control playing, prediction and reselection. The two private static methods named a turn native
 * results into listener calls: one forwards a URL, and the other parses a JSON TsList into a
 * TsListResult. Listeners are kept in static fields, and the register and unregister methods pass
 * true or false to the native registration calls.
 */
package com.cyviria.multiplay;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaMultiPlay {
    private static JavaMultiPlay instance = null;
    private static UrlListener urlListener;
    private static ResultListener resultListener;
    private static final String TAG = "MultiPlay";

    private JavaMultiPlay() {
        init();
    }

    private native void init();

    private native void delete();

    private native void RegisterCallback(boolean reg);

    private native void RegisterOnResult(boolean reg);

    public static JavaMultiPlay getInstance() {
        JavaMultiPlay result;
        // The lock on the class ensures that concurrent first calls construct the object, and run
        // the native init, only once.
        synchronized (JavaMultiPlay.class) {
            if (instance == null)
                instance = new JavaMultiPlay();
            result = instance;
        }
        return result;
    }

    static {
        // Runs when the class is first loaded, before any native method, including init in the
        // constructor; if either library is missing, an UnsatisfiedLinkError is thrown here.
        System.loadLibrary("ts_encoder");
        System.loadLibrary("multi_play");
    }

    // Called from native code with a stream url.
    private static void a(String url) {
        Log.d(TAG, "java onJniCallback url : " + url);
        // With no listener set, the URL is only logged.
        if (urlListener != null) {
            urlListener.onUrl(url);
        }
    }

    // Called from native code with the JSON result ("TsList") and the playing state.
    private static void a(String result, boolean isPre) {
        Log.e(TAG, result);
        Log.e(TAG, "isPlaying:" + isPre);
        // A null or empty result string still reaches the listener, as a null TsListResult.
        TsListResult tsListResult = null;
        if (resultListener != null) {
            if (result == null || result.equals("")) {
            } else {
                tsListResult = new TsListResult();
                tsListResult.setPlaying(isPre);
                try {
                    // For example, {"TsList":[{"Selected":1,"Id":3,"Percent":50,"Time":10}]} gives
                    // one TsItem with id 3, percent 50, selected 1 and time 10.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("TsList");
                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        int selected = json.getInt("Selected");
                        int id = json.getInt("Id");
                        int percent = json.getInt("Percent");
                        int time = json.getInt("Time");
                        TsItem item = new TsItem();
                        item.setId(id);
                        item.setPercent(percent);
                        item.setSelected(selected);
                        item.setTime(time);
                        tsListResult.addItem(item);
                    }
                } catch (JSONException e) {
                    // If a key is missing or the JSON is malformed, getInt or the parser throws;
                    // items added before the error stay in the result.
                    e.printStackTrace();
                }
            }
            // Runs whenever a listener is set, whether parsing succeeded or not.
            resultListener.onResult(tsListResult, isPre);
        }
    }


    public static void reset() {
    }

    /**
     * 添加流地址
     */
    public native boolean AddUrl(String url, int fragCount, int lastDuration);

    /**
     * 开始
     */
    public native void Start();

    /**
     * 获取预估结果
     */
    public native String GetPreResult();

    /**
     * 是否全部选择完成
     */
    public native boolean IsReSelectionFinish();

    /**
     * 是否停止预估
     */
    public native boolean IsPreStop();

    /**
     * 点击
     */
    public native void Click();

    /**
     * 开启重新选择
     */
    public native boolean SetReSelection();

    /**
     * 停止重新选择
     */
    public native boolean StopReSelection();

    /**
     * 重新播放
     */
    public native boolean RePlay();

    /**
     * 播放
     */
    public native void Play();

    /**
     * 停止播放
     */
    public native void Stop();

    /**
     * 停止预估
     */
    public native void StopPre();


    /**
     * 获取结果
     */
    public native String GetResult();


    public native void SetParams(int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8);

    /**
     * 获得码率
     */
    public native int GetCurRate();


    /**
     * 获得cache进度
     */
    public native int GetCurBufPer();

    public native void SetConfig(String jsonStr);


    /**
     * Writes a static field, so the new listener replaces any earlier one for every caller, and
     * null stops forwarding.
     */
    public void setUrlListener(UrlListener listener) {
        urlListener = listener;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    /**
     * Registering and unregistering leave the listeners set through the setters in place.
     */
    public void registerCallback() {
        RegisterCallback(true);
    }

    public void registerOnResult() {
        RegisterOnResult(true);
    }

    public void unregisterCallback() {
        RegisterCallback(false);
    }

    public void unregisterOnResult() {
        RegisterOnResult(false);
    }

    public interface UrlListener {
        void onUrl(String url);
    }

    public interface ResultListener {
        void onResult(TsListResult result, boolean isPre);
    }
}
