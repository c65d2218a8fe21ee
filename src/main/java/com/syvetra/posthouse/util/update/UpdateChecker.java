package com.syvetra.posthouse.util.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.cundong.utils.InstallUtils;
import com.cundong.utils.UpdateConstants;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Asks the server for a newer version of the app and downloads it (a patch or the whole apk).
 */
public class UpdateChecker {

    /** patch: the app can take a patch. The reply goes to subscriber. */
    public static void check(Context context, boolean patch, Subscriber<JSONObject> subscriber) {
        new StorageApi().checkUpdate(String.valueOf(versionCode(context)), patch ? "1" : "0").subscribe(subscriber);
    }

    /** Tells the server that applying the update failed (isPatch: it was a patch). */
    public static void reportFailure(Context context, boolean isPatch, Subscriber<JSONObject> subscriber) {
        new StorageApi().reportUpdateFailure(String.valueOf(versionCode(context)), isPatch ? "1" : "0").subscribe(subscriber);
    }

    /** Downloads the whole apk to UpdateConstants.apkPath (progress 0..1) and then installs it. */
    public static Observable<Float> download(String url) {
        final File apk = new File(UpdateConstants.apkPath);
        return fetch(url, apk).doOnCompleted(() -> InstallUtils.install(PostHouseApplication.getInstance(), apk.getPath()));
    }

    /** Downloads a patch into patchPath (progress 0..1); callback gets the file. */
    public static Observable<Float> downloadPatch(String url, String cachePath, String patchPath, final UpdateCallback callback) {
        new File(cachePath).mkdirs();
        final File patch = new File(patchPath);
        return fetch(url, patch).doOnCompleted(() -> callback.onDownloaded(patch));
    }

    private static Observable<Float> fetch(final String url, final File target) {
        return Observable.create((Observable.OnSubscribe<Float>) subscriber -> {
            target.getParentFile().mkdirs();
            try (Response http = RetrofitUtil.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!http.isSuccessful()) {
                    throw new IOException("HTTP " + http.code());
                }
                long total = http.body().contentLength(), done = 0;
                try (InputStream in = http.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            subscriber.onNext((float) done / total);
                        }
                    }
                }
                subscriber.onNext(1f);
                subscriber.onCompleted();
            } catch (IOException e) {
                target.delete();
                subscriber.onError(e);
            }
        }).subscribeOn(Schedulers.io()).onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
