package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.business.activity.storage.StorageBrandCheckActivityTest.draft;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SmsNoticeTypeEntry;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.modules.sms.bean.ReplyModel;
import com.syvetra.posthouse.react.modules.sms.bean.RxBus;
import com.syvetra.posthouse.react.modules.sms.bean.TemplateSelectedEvent;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.dao.DaoSession;
import gen.greendao.dao.ScanDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The stored-in list (v2) opened by the quick scanner: notice type and template chosen, the rows stored in and notified, the drafts cleared. */
@RunWith(RobolectricTestRunner.class)
public class StorageInSmsActivity2Test {
    private static final String SOURCE = "storageNoSms";

    @Test
    public void scannerDraftsAreStoredInWithTheChosenNotice() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            DaoSession db = start(server);
            draft(db, "u1", SOURCE, "ZT7730000000001", "zt", "A-1", "13900000001");
            draft(db, "u1", SOURCE, "ZT7730000000002", "zt", "A-2", "13900000002");
            draft(db, "u1", "storageSms", "ZT7730000000009", "zt", "B-1", "13900000009");

            StorageInScanActivity scanner = Robolectric.buildActivity(StorageInScanActivity.class,
                    new Intent().putExtra("from", "MainActivity").putExtra("data_sources", SOURCE)).setup().get();
            click(scanner.findViewById(R.id.tv_storage_in_scan_more));
            Intent opened = shadowOf(scanner).getNextStartedActivity();
            assertEquals(StorageInSmsActivity2.class.getName(), opened.getComponent().getClassName());

            ActivityController<StorageInSmsActivity2> controller = Robolectric.buildActivity(StorageInSmsActivity2.class, opened).setup();
            StorageInSmsActivity2 screen = controller.get();
            assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
            assertEquals(View.GONE, screen.findViewById(R.id.sms_layout).getVisibility());

            click(screen.findViewById(R.id.notify_layout));
            ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(StorageInScanSettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
            assertEquals(10001, settings.requestCode);
            controller.pause().stop();
            shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_OK,
                    new Intent().putExtra("type", StorageInScanSettingsActivity.TYPE_SMS).putExtra("date", 0L).putExtra("dateStr", ""));
            controller.start().resume();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.sms_layout).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_sms_layout).getVisibility());
            assertTrue(!screen.findViewById(R.id.change_mould).isShown() && !screen.findViewById(R.id.rl_send_yunhu_info).isShown());

            click(screen.findViewById(R.id.empty_sms_layout));
            controller.pause().stop();
            ReplyModel template = new ReplyModel();
            template.setTid("t1");
            template.setTitle("到件通知");
            template.setModelContent("您的快递到了，取件码#NO#");
            RxBus.INSTANCE.post(new TemplateSelectedEvent(1, template));
            shadowOf(Looper.getMainLooper()).idle();
            controller.start().resume();
            assertTrue(screen.findViewById(R.id.change_mould).isShown() && screen.findViewById(R.id.sms_sign).isShown());
            assertTrue(!screen.findViewById(R.id.empty_sms_layout).isShown());

            click(screen.findViewById(R.id.tv_title_more1));
            waitFor(() -> screen.isFinishing() ? true : null);

            JSONObject stored = await(new StorageApi().getWaybillStatus("ZT7730000000002", "zt"));
            assertEquals("A-2", stored.getJSONObject("detail").getString("pickup_code"));
            String sent = await(new StorageApi().getSmsRecords(10, 1, "", "", "", "")).toJSONString();
            assertTrue(sent, sent.contains("13900000001") && sent.contains("13900000002") && !sent.contains("13900000009"));
            assertEquals(0, drafts(db, SOURCE));
            assertEquals(1, drafts(db, "storageSms"));
            assertEquals(StorageInScanActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void lowBalanceOffersARechargeAndKeepsTheDrafts() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            DaoSession db = start(server);
            for (int i = 10; i < 21; i++) {
                draft(db, "u1", SOURCE, "ZT77300000000" + i, "zt", "A-" + i, "139000000" + i);
            }
            StorageInSmsActivity2 screen = openWithSmsNotice();
            click(screen.findViewById(R.id.tv_title_more1));
            TextView asked = waitFor(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message));
            assertEquals("余额不足，是否立即充值？", asked.getText().toString());
            assertTrue(!screen.isFinishing());
            assertEquals(11, drafts(db, SOURCE));
            String sent = await(new StorageApi().getSmsRecords(10, 1, "", "", "", "")).toJSONString();
            assertTrue(sent, !sent.contains("13900000010"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoLoginUserTheScreenWithAChosenTemplateStillOpens() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            StorageInSmsActivity2 screen = openWithSmsNotice();
            assertTrue(!screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** Opens the stored-in list with an SMS notice and its template already chosen. */
    private static StorageInSmsActivity2 openWithSmsNotice() {
        SmsNoticeTypeEntry.SmsType sms = new SmsNoticeTypeEntry.SmsType();
        sms.setTid("t1");
        sms.setContent("您的快递到了，取件码#NO#");
        SmsNoticeTypeEntry notice = new SmsNoticeTypeEntry();
        notice.setSmsType(sms);
        UserUtils.saveNoticeEntry(notice, StorageInScanSettingsActivity.TYPE_SMS);
        return Robolectric.buildActivity(StorageInSmsActivity2.class, new Intent().putExtra("data_sources", SOURCE)).setup().get();
    }

    private static DaoSession start(PostHouseServer server) throws Exception {
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        login();
        UserUtils.saveLoginUser(JSON.parseObject("{\"id\":\"u1\",\"cm_id\":\"c1\"}", LoginUserInfo.class));
        return PostHouseApplication.getInstance().getDaoSession();
    }

    private static long drafts(DaoSession db, String source) {
        return db.getScanDataDao().queryBuilder().where(ScanDataDao.Properties.Type.eq(source)).count();
    }
}
