package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ListPhoneOutEntry;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

/** Handing parcels out, returning them and reporting problem parcels against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorageOutTest {
    static final String PHONE = "13900000001";
    private PostHouseServer server;
    final StorageApi api = new StorageApi();

    @Before
    public void startServer() throws Exception {
        server = station();
    }

    /** A logged-in station with three parcels of one phone in stock. */
    static PostHouseServer station() throws Exception {
        StorageApi api = new StorageApi();
        PostHouseServer server = PostHouseServer.start();
        server.setReviewDelay(0);
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
        await(api.register("驿站A", "张三", "13800000000", "浙江杭州", "", "文一路1号", "", "8:00", "20:00"));
        JSONArray data = new JSONArray();
        for (String waybill : new String[]{"75100000000001", "75100000000002", "75100000000003"}) {
            data.add(new JSONObject().fluentPut("waybillNo", waybill).fluentPut("pickup_code", "A" + data.size())
                    .fluentPut("express_phone", PHONE).fluentPut("brand", "sto"));
        }
        await(api.storageIn(new JSONObject().fluentPut("not_notice", 1).fluentPut("waybill_data", data.toJSONString()).toJSONString()));
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void allOfThePhonesParcelsGoOutTogether() throws Exception {
        JSONObject phoneWaybills = await(api.checkPhoneWaybills(PHONE, "75100000000001"));
        assertEquals(3, phoneWaybills.getIntValue("num"));
        ArrayList<ListPhoneOutEntry> list = new ArrayList<>(JSON.parseArray(phoneWaybills.getJSONArray("result").toJSONString(), ListPhoneOutEntry.class));
        list.remove(2);
        Intent intent = new Intent().putParcelableArrayListExtra("list", list).putExtra("phone", PHONE).putExtra("waybill", "75100000000001");
        final StorageOutListActivity screen = Robolectric.buildActivity(StorageOutListActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.name_layout).getVisibility());
        screen.findViewById(R.id.commit).performClick();
        waitFor(() -> screen.isFinishing() ? true : null);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("clear", false));
        assertEquals("out", stock(list.get(0).getWaybill_no()));
        assertEquals("out", stock(list.get(1).getWaybill_no()));
        assertEquals("in", stock("75100000000003"));
    }

    @Test
    public void aProblemParcelIsReportedWithTheChosenType() throws Exception {
        Intent intent = new Intent().putExtra("brand", "sto").putExtra("waybill", "75100000000002");
        final SendBackTypeActivity screen = Robolectric.buildActivity(SendBackTypeActivity.class, intent).setup().get();
        final RecyclerView types = screen.findViewById(R.id.rv_send_back_type);
        waitFor(() -> types.getAdapter().getItemCount() > 0 ? true : null);

        screen.findViewById(R.id.tv_send_back_submit).performClick();
        assertEquals("请选择问题件类型！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        row(types, 1).performClick();
        screen.findViewById(R.id.tv_send_back_submit).performClick();
        waitFor(() -> screen.isFinishing() ? true : null);
        JSONObject detail = await(api.getWaybillStatus("75100000000002", "")).getJSONObject("detail");
        assertEquals("question", detail.getString("status_en"));
        assertEquals("in", stock("75100000000001"));
    }

    static String stock(String waybill) {
        return await(new StorageApi().getWaybillStatus(waybill, "")).getString("stockStatus");
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static <T> T waitFor(Callable<T> value) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("timed out " + ShadowToast.getTextOfLatestToast());
    }

    static <T> T await(Observable<T> request) {
        final Object[] box = new Object[1];
        request.subscribe(v -> box[0] = v, e -> box[0] = e);
        try {
            waitFor(() -> box[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (box[0] instanceof Throwable) {
            throw new AssertionError((Throwable) box[0]);
        }
        @SuppressWarnings("unchecked") T v = (T) box[0];
        return v;
    }
}
