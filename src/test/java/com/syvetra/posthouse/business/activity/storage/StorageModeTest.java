package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.StorageType;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.business.entity.ScanCode;
import java.util.ArrayList;
import java.util.Arrays;
import static org.junit.Assert.assertTrue;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A brand's storage mode: chosen with one of the brand's couriers, saved for the brand; scans uploaded to a chosen courier. */
@RunWith(RobolectricTestRunner.class)
public class StorageModeTest {

    @Test
    public void dispatchModeNeedsACourierAndIsSavedWithIt() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            addCourier(server, "zt", "张三", "1001", "13800000001");
            addCourier(server, "zt", "李四", "1002", "13800000002");
            addCourier(server, "sto", "王五", "2001", "13800000003");

            StorageType type = new StorageType();
            type.setType1("倒拍");
            type.setType4("仅入库");
            Intent intent = new Intent().putExtra("choosedBrand", "zt").putExtra("storageType", type);
            StorageStyleChooseActivity screen = Robolectric.buildActivity(StorageStyleChooseActivity.class, intent).setup().get();
            assertEquals(android.view.View.GONE, screen.findViewById(R.id.rl_sync_sign).getVisibility());
            RecyclerView couriers = screen.findViewById(R.id.rv_sign_dao_pai);
            waitFor(() -> couriers.getAdapter().getItemCount() == 2 ? true : null);

            click(screen.findViewById(R.id.rl_sync_dao_pai));
            click(screen.findViewById(R.id.tv_storage_style_choose_btn));
            assertEquals("请选择工号再提交！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getResultIntent());

            couriers.measure(0, 0);
            couriers.layout(0, 0, 480, 800);
            click(couriers.getChildAt(1));
            click(screen.findViewById(R.id.tv_storage_style_choose_btn));
            assertEquals(100, shadowOf(screen).getResultCode());
            assertEquals("zt", shadowOf(screen).getResultIntent().getStringExtra("changedBrand"));
            BrandSaveEntry saved = UserUtils.getBrandSaveEntry("zt");
            assertEquals(BrandSaveEntry.SENDING, saved.getWaybill_type());
            assertEquals("1002", saved.getCourNo());
            assertEquals("13800000002", saved.getCourPhone());
        } finally {
            server.stop();
        }
    }

    @Test
    public void scansUploadedToTheChosenCourierAsDispatch() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            addCourier(server, "yt", "赵六", "3001", "13700000003");
            addCourier(server, "zt", "张三", "1001", "13700000001");
            ScanCode scan = new ScanCode();
            scan.setWaybillNo("ZT7730000000009");
            scan.setPhone("13900000009");
            scan.setPickCode("B-9");
            Intent intent = new Intent().putExtra("scanCodes", new ArrayList<>(Arrays.asList(scan)));
            StoZtStorageInActivity screen = Robolectric.buildActivity(StoZtStorageInActivity.class, intent).setup().get();

            click(screen.findViewById(R.id.rl_sto_zt_pai));
            assertEquals("请选择入库的快递品牌！", ShadowToast.getTextOfLatestToast());

            click(screen.findViewById(R.id.tv_sto_zt_storage_in_desc));
            RecyclerView couriers = ReflectionHelpers.getField(screen, "brandsRecycler");
            waitFor(() -> couriers.getAdapter().getItemCount() == 1 ? true : null);
            couriers.measure(0, 0);
            couriers.layout(0, 0, 480, 800);
            click(couriers.getChildAt(0));
            TextView title = screen.findViewById(R.id.tv_sto_zt_storage_in_desc);
            assertTrue(title.getText().toString().endsWith("入库"));

            click(screen.findViewById(R.id.rl_sto_zt_pai));
            waitFor(() -> screen.isFinishing() ? true : null);
            final JSONObject[] status = new JSONObject[1];
            new StorageApi().getWaybillStatus("ZT7730000000009", "zt").subscribe(o -> status[0] = o);
            assertEquals("B-9", waitFor(() -> status[0]).getJSONObject("detail").getString("pickup_code"));
        } finally {
            server.stop();
        }
    }

    /** ButterKnife takes one click per main-looper turn. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void login() throws Exception {
        final String[] session = new String[1];
        new StorageApi().login("owner", "", "", "1", "owner", "", "", "").subscribe(o -> session[0] = o.getString("session_id"));
        UserUtils.saveSessionId(waitFor(() -> session[0]));
    }

    static void addCourier(PostHouseServer server, String brand, String name, String no, String phone) throws Exception {
        FormBody form = new FormBody.Builder().add("brand", brand).add("name", name).add("no", no).add("phone", phone).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.getBaseUrl() + "courier/save")
                .header("session-id", UserUtils.getSessionId()).post(form).build()).execute().close();
    }
}
