package com.syvetra.posthouse.http.okgo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The request behind okGoPost (screens and React Native modules): params and files ("file" parts)
 * as a multipart form to the server's path, with the user's session. A reply with code 0 goes to
 * onSuccess with its data; anything else to onFailure. Both run on OkHttp's thread.
 */
public class OkGoPost {

    public interface Listener {
        void onSuccess(JSONObject data, Call call, Response response);

        void onFailure(Exception e);
    }

    public static void post(String path, JSONObject params, List<ImgDataBundle> files, final Listener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : params.keySet()) {
            body.addFormDataPart(key, params.getString(key));
        }
        if (files != null) {
            for (ImgDataBundle bundle : files) {
                File file = bundle.getCompressFile();
                body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
        }
        Request.Builder request = new Request.Builder().url(RetrofitUtil.getBaseUrl() + path).post(body.build());
        String session = UserUtils.getSessionId();
        if (!TextUtils.isEmpty(session)) {
            request.header("session-id", session);
        }
        RetrofitUtil.getClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onFailure(new OkGoApiException(response.message()));
                    return;
                }
                OkGoResponse<JSONObject> result;
                try {
                    result = JSON.parseObject(response.body().string(),
                            new TypeReference<OkGoResponse<JSONObject>>() {}.getType());
                } catch (RuntimeException e) {
                    listener.onFailure(e);
                    return;
                }
                if (result == null) {
                    listener.onFailure(new OkGoApiException(response.message()));
                    return;
                }
                if (result.code != 0) {
                    listener.onFailure(new OkGoApiException(result.msg, result));
                    return;
                }
                listener.onSuccess(result.data, call, response);
            }
        });
    }
}
