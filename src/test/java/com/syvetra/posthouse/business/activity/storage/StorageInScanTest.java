package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mobilerecognition.engine.RecogResult;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Store in by scanning (waybill by camera, phone by OCR) and the brand choice, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorageInScanTest {
    private PostHouseServer server;

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        final JSONObject[] user = new JSONObject[1];
        new StorageApi().login("owner", "", "", "1", "owner", "", "", "").subscribe(u -> user[0] = u);
        waitFor(() -> user[0] != null);
        UserUtils.saveSessionId(user[0].getString("session_id"));
        LoginUserInfo info = new LoginUserInfo();
        info.setId("u1");
        UserUtils.saveLoginUser(info);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scannedWaybillAndPhoneBecomeADraftAndRepeatsOrInterceptsAreRefused() throws Exception {
        server.intercept("75000000000009");
        final StorageInScanActivity screen = Robolectric.buildActivity(StorageInScanActivity.class,
                new Intent().putExtra("mode", "one_by_one")).setup().get();
        final EditText waybill = screen.findViewById(R.id.et_storage_scan_waybill_clip);

        screen.handleDecode(new Result("75000000000001", null, null, BarcodeFormat.CODE_128), null);
        waitFor(() -> "75000000000001".equals(waybill.getText().toString()));
        screen.returnRecogedData(new RecogResult("138001380001".toCharArray(), null, null), null);
        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.et_storage_scan_phone_clip)).getText().toString());
        screen.findViewById(R.id.tv_storage_in_continue_scan).performClick();

        List<ScanData> drafts = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().loadAll();
        assertEquals(1, drafts.size());
        ScanData draft = drafts.get(0);
        assertEquals("75000000000001 13800138000 zt storageSms u1", draft.getWaybill() + " " + draft.getPhone() + " "
                + draft.getBrand() + " " + draft.getType() + " " + draft.getUid());
        assertFalse(draft.getPickCode().isEmpty());
        assertEquals("", waybill.getText().toString());

        screen.handleDecode(new Result("75000000000001", null, null, BarcodeFormat.CODE_128), null);
        assertEquals(screen.getString(R.string.message_scan_repeat), ShadowToast.getTextOfLatestToast());

        screen.handleDecode(new Result("75000000000009", null, null, BarcodeFormat.CODE_128), null);
        waitFor(() -> "该单号为拦截件,不能入库".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", waybill.getText().toString());
        assertEquals(1, PostHouseApplication.getInstance().getDaoSession().getScanDataDao().count());
    }

    @Test
    public void chosenBrandGoesBackToTheScanPage() throws Exception {
        final ChooseBrandActivity choose = Robolectric.buildActivity(ChooseBrandActivity.class,
                new Intent().putExtra(ChooseBrandActivity.FROM_SCAN_PAGE, "1")).setup().get();
        final RecyclerView list = choose.findViewById(R.id.choose_brand_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // the 7th brand of the list (EMS) asks no collect question
        list.findViewHolderForAdapterPosition(6).itemView.performClick();

        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        ChooseBrandBean bean = (ChooseBrandBean) shadowOf(choose).getResultIntent().getSerializableExtra("chooseBrandBean");
        assertEquals("ems EMS", bean.getBrand_en() + " " + bean.getBrand());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }
}
