// Stand-in for afinal's FinalHttp (net.tsz.afinal, not served by any registry): the download
// the app uses, carried out by OkHttp. A URL without a host is taken relative to the API base
// address (RetrofitUtil.getBaseUrl()). Callbacks run on the main thread, as afinal's do.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import com.syvetra.posthouse.http.api.RetrofitUtil;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {
    private final Handler main = new Handler(Looper.getMainLooper());

    public void download(String url, String target, final AjaxCallBack<File> callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            httpUrl = HttpUrl.get(RetrofitUtil.getBaseUrl()).resolve(url);
        }
        if (httpUrl == null) {
            main.post(() -> callBack.onFailure(new IOException("bad url: " + url), 0, "bad url"));
            return;
        }
        final File file = new File(target);
        RetrofitUtil.getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailure(e, 0, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    final long count = r.body().contentLength();
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            final long done = current += n;
                            main.post(() -> callBack.onLoading(count, done));
                        }
                    }
                    main.post(() -> callBack.onSuccess(file));
                } catch (IOException e) {
                    main.post(() -> callBack.onFailure(e, response.code(), e.getMessage()));
                }
            }
        });
    }
}
