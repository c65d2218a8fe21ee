package com.syvetra.posthouse.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.http.api.RetrofitUtil;

import java.net.ConnectException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxRetrofitBaseActivityTest {

    public static class Screen extends RxRetrofitBaseActivity {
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
}
