package com.syvetra.posthouse.react.modules.http;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.UiThreadUtil;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.http.okgo.OkGoPost;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the React Native modules that post to the server: okGoPost is the screens' okGoPost
 * (OkGoPost) for a module. A reply with code 0 goes to onSuccessRequest on the main thread; a
 * failure rejects the promise.
 */
public abstract class HttpUtils extends ReactContextBaseJavaModule {

    public HttpUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    protected void okGoPost(String url, JSONObject params, List<ImgDataBundle> files, final Promise promise) {
        OkGoPost.post(url, params, files, new OkGoPost.Listener() {
            @Override
            public void onSuccess(final JSONObject data, final Call call, final Response response) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSuccessRequest(data, call, response, true, promise);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                onFailRequest(e, promise);
            }
        });
    }

    /** okGoPost's failure hook: rejects the promise. */
    public void onFailRequest(Exception e, Promise promise) {
        if (promise != null) {
            promise.reject(e);
        }
    }

    /** okGoPost's success hook; modules override it to settle the promise with the reply's data. */
    public void onSuccessRequest(JSONObject data, Call call, Response response, boolean success, Promise promise) {
    }
}
