package com.syvetra.posthouse.react.modules.printer.cloud;

import com.syvetra.posthouse.http.api.RetrofitUtil;

import okhttp3.Callback;
import okhttp3.Request;

/**
 * Fetches a file in the background and hands the response to the callback.
 */
public class HttpUtils {

    public void getResponse(String url, Callback callback) {
        RetrofitUtil.getClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
