package com.syvetra.posthouse.react.modules.printer.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.syvetra.posthouse.react.modules.printer.cloud.entity.DownloadCallback;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 图片下载工具类
 */
public class BitmapDownUtils {

    public static final int CORE_POLL_SIZE = 5;//核心线程数 初始大小
    private ExecutorService service;
    private Handler handler = new Handler(Looper.getMainLooper());
    private HttpUtils httpUtils;
    public static String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "cache";
    public static final int CODE_EXTERNAL_STORAGE_DENIED = 256;//当前没有开启写入SD卡权限
    public static final int CODE_ALL_DOWNLOAD_FINISHED = 257;//所有下载完成
    public static final int CODE_ALL_DOWNLOAD_ERROR = 258;//图片下载失败

    /**
     * Downloads each URL's image into cachePath, named by the text after the last '/'. Files
     * already on disk are skipped. A null or empty urls array calls success at once, and nothing
     * is queued.
     */
    public void startDownload(final String[] urls, final DownloadCallback callback) {
        if(urls == null || urls.length <=0){
            callback.success();
            return;
        }

        if(service == null)
            service = Executors.newSingleThreadExecutor();
        //创建缓存目录
        if(Environment.isExternalStorageEmulated()){
            File file = new File(cachePath);
            if(!file.exists()){
                file.mkdirs();
            }
        }else{
            callback.error(CODE_EXTERNAL_STORAGE_DENIED, "请打开手机读写内存卡权限！");
        }

        for(int i = 0; i < urls.length; i++){
            String url = urls[i];
            // Skips URLs with no '/' and URLs whose only '/' is at index 0. onResponse applies the
            // same rule, so saved names match the names checked here.
            if(TextUtils.isEmpty(url) || !url.contains("/") || url.lastIndexOf("/") <= 0)
                continue;
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if(TextUtils.isEmpty(fileName)) continue;
            File localFile = new File(cachePath, fileName);
            // A file that already exists under this name is kept as is and is not fetched again.
            if(!localFile.exists()){
                synchronized (callback){
                    service.execute(getRunnable(url, callback));
                }
            }
        }
        //等待所有下载完成
        service.shutdown();
        // Polls on the main thread. The first check is after 1 s, then every 2 s until the
        // executor has terminated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(service.isTerminated()){
                    Log.i("tag", "下载完成了");
                    callback.success();
                }else{
                    handler.postDelayed(this, 2000);
                }
            }
        }, 1000);
    }

    private Runnable getRunnable(final String url, final DownloadCallback callback){
        return new Runnable() {
            @Override
            public void run() {
                if(httpUtils == null)
                    httpUtils = new HttpUtils();
                // A failure on any one URL reports CODE_ALL_DOWNLOAD_ERROR. The other queued
                // downloads still run.
                httpUtils.getResponse(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("tag", "下载图标失败:" + url);
                        callback.error(CODE_ALL_DOWNLOAD_ERROR, e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("tag", "下载图片：" + url);
                        // The whole body is read into memory before decoding. decodeByteArray
                        // returns null if the bytes are not a decodable image.
                        byte[] buffer = response.body().bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                        if(!TextUtils.isEmpty(url) && url.contains("/") && url.lastIndexOf("/") > 0){
                            String fileName = url.substring(url.lastIndexOf("/") + 1);
                            if(TextUtils.isEmpty(fileName)) return;
                            FileUtils.saveBitmapLocal(cachePath, fileName, bitmap);
                        }
                    }
                });
            }
        };
    }

}
