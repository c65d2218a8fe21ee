package com.syvetra.posthouse;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cundong.utils.UpdateConstants;
import com.syvetra.posthouse.business.activity.home.UpdateDialogActivity;
import com.syvetra.posthouse.business.activity.search.SuperSearchActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.UpdateInfo;
import com.syvetra.posthouse.business.entity.WxInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.AreaUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.update.UpdateChecker;
import com.syvetra.posthouse.wxapi.DealRecordActivity;
import com.syvetra.posthouse.wxapi.RechargeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;
import rx.Subscriber;

/** The station's own screens: registering, updating, recharging and searching, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {
    private PostHouseServer server;
    private final StorageApi api = new StorageApi();

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        WxInfo wx = new WxInfo();
        wx.setOpenid("wx-owner");
        wx.setName("店主");
        UserUtils.saveWxInfo(wx);
        UserUtils.saveSessionId(await(api.login("wx-owner", "", "", "1", "店主", "", "", "")).getString("session_id"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewStationRegistersWithAnAreaAndLandsOnHomeWithTheUserStored() throws Exception {
        holdAreas(); // the areas are still loading when the area row is tapped
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("from", "LoginActivity")).setup().get();
        TextView submit = screen.findViewById(R.id.tv_open_shop_life);
        ((TextView) screen.findViewById(R.id.et_register_shop_name)).setText("幸福驿站");
        ((TextView) screen.findViewById(R.id.et_register_contacts_name)).setText("王五");
        ((TextView) screen.findViewById(R.id.et_register_contacts_phone)).setText("13900000009");
        ((TextView) screen.findViewById(R.id.et_register_address)).setText("幸福路1号");
        assertTrue("no area yet, no submit", !submit.isClickable());

        TextView area = screen.findViewById(R.id.tv_register_location);
        click(screen.findViewById(R.id.rl_register_location));
        button(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), "确定").performClick();
        assertTrue(area.getText().length() > 0);
        assertTrue(submit.isClickable());

        click(submit);
        Intent home = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals("com.syvetra.posthouse.business.activity.home.MainActivity", home.getComponent().getClassName());
        assertEquals("幸福驿站", UserUtils.getLoginUserInfo().getInn_name());
        assertEquals(area.getText().toString(), UserUtils.getLoginUserInfo().getConcat_area());
    }

    @Test
    public void anOfferedUpdateIsShownAndItsDownloadEndsInTheInstaller() throws Exception {
        byte[] apk = "new app package".getBytes("UTF-8");
        JSONObject none = await(check());
        assertEquals(0, (int) none.getInteger("isPatch"));
        server.offerUpdate(2, "修复若干问题", apk, null);
        JSONObject offer = await(check());
        assertEquals(2, (int) offer.getInteger("isPatch"));

        UpdateDialogActivity dialog = updateDialog(offer);
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_update_app_content)).getText().toString());
        click(dialog.findViewById(R.id.tv_update_app_instance));
        Intent install = waitFor(() -> shadowOf(PostHouseApplication.getInstance()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(UpdateConstants.apkPath).toPath()));
        assertEquals("正在安装...", ((TextView) dialog.findViewById(R.id.tv_update_app_instance)).getText().toString());
    }

    @Test
    public void comingBackDuringTheDownloadLeavesTheButtonOff() throws Exception {
        server.offerUpdate(2, "修复若干问题", "new app package".getBytes("UTF-8"), null);
        JSONObject offer = await(check());
        UpdateDialogActivity dialog = updateDialog(offer);
        TextView button = dialog.findViewById(R.id.tv_update_app_instance);
        click(button);
        // the user leaves and comes back before the download has ended
        Instrumentation lifecycle = new Instrumentation();
        lifecycle.callActivityOnStop(dialog);
        lifecycle.callActivityOnRestart(dialog);
        lifecycle.callActivityOnStart(dialog);
        String shown = button.getText().toString();
        boolean clickable = button.isClickable();
        waitFor(() -> shadowOf(PostHouseApplication.getInstance()).getNextStartedActivity());
        assertEquals("正在下载...", shown);
        assertTrue("no second download can be started", !clickable);
    }

    @Test
    public void aPatchThatCannotBeAppliedIsReportedAndItsUrlThenGivesTheWholePackage() throws Exception {
        byte[] apk = "newer app package".getBytes("UTF-8");
        server.offerUpdate(2, "修复若干问题", apk, "a patch".getBytes("UTF-8"));
        JSONObject offer = await(check());
        assertEquals(1, (int) offer.getInteger("isPatch"));
        UpdateDialogActivity dialog = updateDialog(offer);
        click(dialog.findViewById(R.id.tv_update_app_instance));
        Intent install = waitFor(() -> shadowOf(PostHouseApplication.getInstance()).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1, server.getUpdateFailures());
        assertArrayEquals(apk, Files.readAllBytes(new File(UpdateConstants.apkPath).toPath()));
    }

    @Test
    public void aRechargeOrderIsCreatedAndLeftUnpaid() throws Exception {
        UserUtils.saveLoginUser(JSON.toJavaObject(await(api.getAccountInfo("")), LoginUserInfo.class));
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView balance = screen.findViewById(R.id.tv_money_amount);
        assertEquals("0.00", waitFor(() -> balance.getText().length() > 0 ? balance.getText().toString() : null));
        click(screen.findViewById(R.id.btn_20));
        assertEquals("20.00", ((TextView) screen.findViewById(R.id.et_money_amount)).getText().toString());
        click(screen.findViewById(R.id.btn_next));
        assertEquals("请先下载安装微信客户端！", waitFor(ShadowToast::getTextOfLatestToast));
        assertEquals("0.00", await(api.getAccountInfo("")).getString("money"));

        click(screen.findViewById(R.id.iv_title_operate3));
        DealRecordActivity records = Robolectric.buildActivity(DealRecordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        TextView empty = records.findViewById(R.id.tv_record_empty);
        assertEquals("暂无记录", waitFor(() -> empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null));
        assertEquals("0.00", ((TextView) records.findViewById(R.id.tv_money_amount)).getText().toString());
    }

    @Test
    public void searchFindsAStoredParcelByPhoneTail() throws Exception {
        JSONArray data = new JSONArray();
        data.add(new JSONObject().fluentPut("waybillNo", "75100000000001").fluentPut("pickup_code", "A1")
                .fluentPut("express_phone", "13900001234").fluentPut("brand", "zt"));
        await(api.storageIn(new JSONObject().fluentPut("not_notice", 1).fluentPut("sms_content", "取件码#NO#")
                .fluentPut("waybill_data", data.toJSONString()).toJSONString()));
        UserUtils.saveLoginUser(JSON.toJavaObject(await(api.getAccountInfo("")), LoginUserInfo.class));

        SuperSearchActivity screen = Robolectric.buildActivity(SuperSearchActivity.class).setup().get();
        TextView query = screen.findViewById(R.id.et_super_search_content);
        query.setText("9999");
        click(screen.findViewById(R.id.tv_super_search));
        TextView empty = screen.findViewById(R.id.tv_search_empty);
        assertEquals("未搜索到数据", waitFor(() -> empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null));

        query.setText("1234");
        click(screen.findViewById(R.id.tv_super_search));
        RecyclerView list = screen.findViewById(R.id.rv_search_result);
        View row = waitFor(() -> list.getVisibility() == View.VISIBLE ? list.getChildAt(0) : null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(((TextView) row.findViewById(R.id.tv_search_result_shipper_mobile)).getText().toString().contains("13900001234"));

        // a second parcel of the same day: the first row alone has the date, also when it is drawn again
        data.getJSONObject(0).put("waybillNo", "75100000000002");
        await(api.storageIn(new JSONObject().fluentPut("not_notice", 1).fluentPut("sms_content", "取件码#NO#")
                .fluentPut("waybill_data", data.toJSONString()).toJSONString()));
        click(screen.findViewById(R.id.tv_super_search));
        View second = waitFor(() -> list.getChildAt(1));
        assertEquals(View.GONE, second.findViewById(R.id.rl_search_result_date).getVisibility());
        list.getAdapter().notifyItemChanged(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_search_result_date).getVisibility());
    }

    private static Observable<JSONObject> check() {
        return Observable.create((Subscriber<? super JSONObject> s) ->
                UpdateChecker.check(PostHouseApplication.getInstance(), true, new Subscriber<JSONObject>() {
                    public void onCompleted() {
                        s.onCompleted();
                    }

                    public void onError(Throwable e) {
                        s.onError(e);
                    }

                    public void onNext(JSONObject o) {
                        s.onNext(o);
                    }
                }));
    }

    private static UpdateDialogActivity updateDialog(JSONObject offer) {
        UpdateInfo info = new UpdateInfo();
        info.setIsPatch(offer.getInteger("isPatch"));
        info.setUrl(offer.getString("url"));
        info.setApkMD5(offer.getString("apkMD5"));
        info.setContent(offer.getString("content"));
        return Robolectric.buildActivity(UpdateDialogActivity.class, new Intent().putExtra("updateInfo", info)).setup().get();
    }

    /** Keeps AreaUtils busy on another thread for two seconds, as a slow first read of the areas would. */
    private static void holdAreas() throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (AreaUtils.class) {
                held.countDown();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
        held.await();
    }

    /** ButterKnife takes one click per main-looper turn. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            Button b = button(((ViewGroup) root).getChildAt(i), text);
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static JSONObject await(Observable<JSONObject> request) throws Exception {
        final JSONObject[] result = new JSONObject[1];
        request.subscribe(o -> result[0] = o, e -> result[0] = new JSONObject().fluentPut("error", String.valueOf(e)));
        return waitFor(() -> result[0]);
    }
}
