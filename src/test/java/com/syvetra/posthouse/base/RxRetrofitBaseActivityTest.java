package com.syvetra.posthouse.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.business.entity.WxInfo;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import java.io.File;
import java.net.ConnectException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxRetrofitBaseActivityTest {

    public static class Screen extends RxRetrofitBaseActivity {
        JSONObject uploaded;

        @Override
        public void onSuccessRequest(JSONObject data, Call call, Response response, boolean hasExtraBusiness) {
            uploaded = data;
        }
    }

    private final Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
    private final Action1<JSONObject> noResult = new Action1<JSONObject>() {
        @Override
        public void call(JSONObject o) {
            fail("no result expected");
        }
    };

    @Test
    public void failedRequestClosesTheProgressAndToastsTheReason() {
        screen.showProgressDialog("正在入库...");
        Dialog progress = ShadowDialog.getLatestDialog();
        Observable.<JSONObject>error(new RetrofitUtil.APIException(20000, "余额不足，请充值"))
                .subscribe(screen.newSubscriber(noResult));
        assertFalse(progress.isShowing());
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());

        Observable.<JSONObject>error(new ConnectException("Failed to connect to /127.0.0.1:9"))
                .subscribe(screen.newSubscriber(noResult));
        assertEquals("Failed to connect to /127.0.0.1:9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonWebViewOpensWebLoadWithUrlAndTitle() {
        screen.jumpToCommonWebView("库存管理", "http://127.0.0.1/DakManage/waybill?dakId=7");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.syvetra.posthouse.base.WebLoadActivity", intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1/DakManage/waybill?dakId=7", "库存管理"),
                intent.getStringArrayListExtra("parameters"));
    }

    @Test
    public void loginInfoIsRefreshedAndPhotosUploadWithTheSession() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            WxInfo wxInfo = new WxInfo();
            wxInfo.setOpenid("wx-owner");
            UserUtils.saveWxInfo(wxInfo);
            screen.getLoginInfo(RxRetrofitBaseActivity.LOGIN_INFO_REGISTERED);
            Intent home = waitFor(() -> shadowOf(screen).getNextStartedActivity());
            assertEquals("com.syvetra.posthouse.business.activity.home.MainActivity", home.getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertFalse(UserUtils.getLoginUserInfo().getCm_id().isEmpty());

            Screen upload = Robolectric.buildActivity(Screen.class).setup().get();
            File photo = File.createTempFile("waybill", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
            ImgDataBundle bundle = new ImgDataBundle();
            bundle.setCompressFile(photo);
            JSONObject params = new JSONObject().fluentPut("waybill", "75123456789012");
            upload.okGoPost("YzApp/uploadWayBillImage", params, Collections.singletonList(bundle), "上传中...", false);
            String src = waitFor(() -> upload.uploaded == null ? null : upload.uploaded.getString("src"));
            byte[] stored = RetrofitUtil.getClient().newCall(new Request.Builder().url(src).build()).execute().body().bytes();
            assertArrayEquals(Files.readAllBytes(photo.toPath()), stored);

            UserUtils.saveSessionId("");
            upload.okGoPost("YzApp/uploadWayBillImage", params, Collections.singletonList(bundle), "上传中...", false);
            assertEquals("请先登录", waitFor(ShadowToast::getTextOfLatestToast));
        } finally {
            server.stop();
        }
    }

    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no reply");
    }

    /** What the request answers, once the main looper has delivered it; an error fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Observable<T> request) throws Exception {
        final Object[] box = new Object[1];
        request.subscribe(v -> box[0] = v, e -> box[0] = e);
        Object v = waitFor(() -> box[0]);
        if (v instanceof Throwable) {
            throw new AssertionError(v);
        }
        return (T) v;
    }
}
