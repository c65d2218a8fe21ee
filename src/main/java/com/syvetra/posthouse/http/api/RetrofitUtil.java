package com.syvetra.posthouse.http.api;

import com.syvetra.posthouse.common.AppPaths;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Where the API lives and how its failures reach the screens. The base address is the one setting
 * that points the app at its server: AppPaths.BASE_URL (the system property "posthouse.api.base"),
 * or setBaseUrl.
 */
public class RetrofitUtil {
    private static String baseUrl = AppPaths.BASE_URL;
    private static OkHttpClient client;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * A request the server turned down; code is the server's (20000: the balance is too low).
     */
    public static class APIException extends RuntimeException {
        public int code;

        public APIException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
