/*
 * Shows a pickup QR code for the logged-in user and lets them save it as a PNG. Each time the
 * screen starts, loadBarcode asks StorageApi for the code, hides the progress circle, keeps the
 * returned qrcode_url in a field and loads that URL into the image view. The download button reads
 * the same field, so it does nothing useful until a load has set it. downloadBarcode fetches the
 * image again with OkHttp on a new thread, decodes it and writes it to a qrcode folder under
 * AppPaths.ROOT_DIR, named by the user's cm_id.
 */
package com.syvetra.posthouse.business.activity.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.ImageLoader;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CircleProgressView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 功能描述：取件码界面
 */
public class CustomerBarcodeActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.iv_customer_barcord)
    ImageView iv_customer_barcord;
    @BindView(R.id.circle_progress_view_customer)
    CircleProgressView circle_progress_view_customer;
    /**
     * Set only by the result handler in loadBarcode. While it is null or empty, a download tap
     * shows a failure toast instead of starting a request.
     */
    private String qrcodeUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_barcode);

        tv_title_desc1.setText("客户取件");
        tv_title_more1.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate requests the code again every time the screen
        // returns to view, so qrcodeUrl always holds the latest value.
        loadBarcode();
    }

    @OnClick({R.id.iv_title_back1, R.id.tv_customer_barcode_download})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
            case R.id.tv_customer_barcode_download:
                // TextUtils.isEmpty is true for both null and "", so a tap before any response, or
                // after a response without a URL, is rejected.
                if (TextUtils.isEmpty(qrcodeUrl)) {
                    showToast("下载二维码失败");
                } else {
                    downloadBarcode(qrcodeUrl);
                }
                break;
        }
    }

    /**
     * 获取取件码
     */
    private void loadBarcode() {
        // The circle keeps running until the error hook or the result handler stops and hides it.
        circle_progress_view_customer.startProgress();
        Subscription subscription = new StorageApi().getQrcode("1")
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable e) {
                        circle_progress_view_customer.stopProgress();
                        circle_progress_view_customer.setVisibility(View.GONE);
                    }
                })
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    public void handleResult(JSONObject result) {
                        circle_progress_view_customer.stopProgress();
                        circle_progress_view_customer.setVisibility(View.GONE);
                        // A null result only shows a toast and leaves qrcodeUrl as it was. A
                        // result without a qrcode_url key makes getString return null, which
                        // disables download.
                        if (result != null) {
                            qrcodeUrl = result.getString("qrcode_url");
                            ImageLoader.loadImage(mContext, qrcodeUrl, iv_customer_barcord);
                        } else {
                            showToast("获取二维码失败！");
                        }
                    }
                }));
        // Added to the base class's composite subscription so it can be released together with the
        // activity's other requests.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 下载二维码
     */
    private void downloadBarcode(final String url) {
        // OkHttp's execute blocks, so this runs off the main thread. The image is downloaded again
        // rather than taken from the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取Bitmap
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(url).build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();
                    ResponseBody body = response.body();
                    Bitmap bitmap;
                    // Closing the body in finally releases the connection even if decoding throws.
                    // decodeStream returns null for data it cannot decode; that null reaches
                    // compress below, which throws into the outer catch.
                    try {
                        InputStream inputStream = body.byteStream();
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        body.close();
                    }

                    // 图片保存及路径
                    File dir = new File(AppPaths.ROOT_DIR + File.separator + "qrcode");
                    // The result of mkdirs is not checked. If the folder is still missing, the
                    // FileOutputStream constructor throws and the catch reports a failed download.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // There is one file per user id, so saving again overwrites the earlier card.
                    File image = new File(dir, "qrcodecard_" + UserUtils.getLoginUserInfo().getCm_id() + ".png");
                    FileOutputStream fos = new FileOutputStream(image);
                    // If compress or flush throws, saved stays false. The stream is then closed
                    // and the partial file deleted, so no broken PNG is left behind.
                    boolean saved = false;
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        saved = true;
                    } finally {
                        fos.close();
                        if (!saved) {
                            image.delete();
                        }
                    }
                    showToast("图片已保存至 /sdcard/postHouse/qrcode");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("下载二维码失败");
                }
            }
        }).start();
    }
}
