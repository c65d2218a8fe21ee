package com.syvetra.posthouse.business.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.SendSmsActivity;
import com.syvetra.posthouse.business.activity.storage.StorageInSmsActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.HistorySmsItem;
import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.dao.DaoSession;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A batch of the 5-day history lists in its tab, opens with its rows and is reused by the send or store-in screen; older rows are purged there. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordsTest {

    private static final long NOW = System.currentTimeMillis() / 1000;
    private final DaoSession db = PostHouseApplication.getInstance().getDaoSession();

    @Before
    public void user() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId("u1");
        user.setCm_id("c1");
        UserUtils.saveLoginUser(user);
    }

    @Test
    public void smsBatchIsResentFromTheHistory() {
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "A1", "13900000001", NOW - 60));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "A2", "13900000002", NOW - 60));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c2", "X1", "13900000009", NOW - 60));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "B1", "13900000003", NOW - 2 * 86400));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "C1", "13900000004", NOW - 6 * 86400));

        RecyclerView batches = historyTab(0, R.id.rv_sms_history);
        assertEquals(3, batches.getAdapter().getItemCount());
        assertTrue(text(batches.getChildAt(0), R.id.tv_sms_history_info).endsWith("等2条数据"));
        Intent open = clickRow(batches);
        assertEquals(HistorySmsDetailsActivity.class.getName(), open.getComponent().getClassName());

        HistorySmsDetailsActivity details = Robolectric.buildActivity(HistorySmsDetailsActivity.class, open).setup().get();
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_history_sms_detail)).getAdapter().getItemCount());
        Intent resend = clickThrough(details, R.id.tv_history_sms_resend);
        assertEquals(SendSmsActivity.class.getName(), resend.getComponent().getClassName());
        JSONArray rows = JSON.parseArray(resend.getStringExtra("smsData"));
        assertEquals("A1", rows.getJSONObject(0).getString("pickup_code"));
        assertEquals("13900000002", rows.getJSONObject(1).getString("express_phone"));

        SendSmsActivity send = Robolectric.buildActivity(SendSmsActivity.class, resend).setup().get();
        ShadowLooper.idleMainLooper();
        // the blank entry row, then the batch
        assertEquals(3, ((RecyclerView) send.findViewById(R.id.rv_send_sms_receipters)).getAdapter().getItemCount());
        // this account's rows older than 5 days are purged when the send screen opens
        assertEquals(4, db.getHistorySmsItemDao().loadAll().size());
    }

    @Test
    public void storageBatchIsStoredAgainFromTheHistory() {
        db.getHistoryStorageItemDao().insert(new HistoryStorageItem(null, "c1", "zt", "A-1", "13900000001", "ZT01", NOW - 60));
        db.getHistoryStorageItemDao().insert(new HistoryStorageItem(null, "c1", "zt", "A-2", "", "ZT02", NOW - 60));
        db.getHistoryStorageItemDao().insert(new HistoryStorageItem(null, "c1", "yt", "B-1", "13900000003", "YT01", NOW - 6 * 86400));

        RecyclerView batches = historyTab(1, R.id.rv_storage_history);
        assertEquals(2, batches.getAdapter().getItemCount());
        assertEquals("共2条记录  zt", text(batches.getChildAt(0), R.id.tv_storage_history_count));
        Intent open = clickRow(batches);
        assertEquals(HistoryStorageDetailsActivity.class.getName(), open.getComponent().getClassName());

        HistoryStorageDetailsActivity details = Robolectric.buildActivity(HistoryStorageDetailsActivity.class, open).setup().get();
        RecyclerView rows = details.findViewById(R.id.rv_history_storage_detail);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("ZT02", text(rows.getChildAt(1), R.id.tv_history_storage_waybill));
        Intent redo = clickThrough(details, R.id.tv_history_storage_resend);
        assertEquals(StorageInSmsActivity.class.getName(), redo.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<WaybillPhoneItem> items = (List<WaybillPhoneItem>) redo.getSerializableExtra("scanedResult");
        assertEquals("A-1", items.get(0).getPickCode());
        assertEquals("ZT02", items.get(1).getWaybill());

        StorageInSmsActivity store = Robolectric.buildActivity(StorageInSmsActivity.class, redo).setup().get();
        ShadowLooper.idleMainLooper();
        // the pick-code header row, then the batch
        assertEquals(3, ((RecyclerView) store.findViewById(R.id.rv_storage_sms_receipters)).getAdapter().getItemCount());
        assertEquals(2, db.getHistoryStorageItemDao().loadAll().size());
    }

    @Test
    public void aRowBoundOnItsOwnComparesItsDateWithTheRowAbove() {
        long noon = LocalDate.now().minusDays(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "A1", "13900000001", noon));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "A2", "13900000002", noon - 3600));
        db.getHistorySmsItemDao().insert(new HistorySmsItem(null, "c1", "B1", "13900000003", noon - 86400));

        RecyclerView batches = historyTab(0, R.id.rv_sms_history);
        RecyclerView.Adapter adapter = batches.getAdapter();
        assertEquals(3, adapter.getItemCount());
        // the middle row bound again alone, as when the list is scrolled back up: same day as the row above
        RecyclerView.ViewHolder row = adapter.createViewHolder(batches, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tv_sms_history_date).getVisibility());
    }

    private static RecyclerView historyTab(int tab, int listId) {
        HistoryRecordsAcitivity history = Robolectric.buildActivity(HistoryRecordsAcitivity.class).setup().get();
        ((ViewPager) history.findViewById(R.id.vp_history_records)).setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return history.findViewById(listId);
    }

    private static Intent clickRow(RecyclerView list) {
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(PostHouseApplication.getInstance()).getNextStartedActivity();
    }

    private static Intent clickThrough(Activity screen, int id) {
        ShadowLooper.idleMainLooper();
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
