package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.business.activity.storage.StorageBrandCheckActivityTest.draft;
import static com.syvetra.posthouse.business.activity.storage.StorageBrandCheckActivityTest.selectTemplate;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.template.TemplateListActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.DaoSession;
import gen.greendao.dao.ScanDataDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The stored-in list (v1): the user's drafts under the pick-code row, a template, then the hand-over to the brand check. */
@RunWith(RobolectricTestRunner.class)
public class StorageInSmsActivityTest {

    @Test
    @SuppressWarnings("unchecked")
    public void draftsAreListedAndHandedToTheBrandCheckWithTheTemplate() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            UserUtils.saveLoginUser(JSON.parseObject("{\"id\":\"u1\",\"cm_id\":\"c1\"}", LoginUserInfo.class));
            UserUtils.savePickCode("A-3");
            DaoSession db = PostHouseApplication.getInstance().getDaoSession();
            draft(db, "u1", "storageSms", "ZT7730000000001", "zt", "A-1", "13900000001");
            draft(db, "u1", "storageSms", "ZT7730000000002", "zt", "A-2", "13900000002");
            draft(db, "u2", "storageSms", "ZT7730000000009", null, "B-1", "13900000009");

            shadowOf(PostHouseApplication.getInstance()).grantPermissions(android.Manifest.permission.CAMERA);
            ActivityController<StorageInSmsActivity> controller = Robolectric.buildActivity(StorageInSmsActivity.class).setup();
            StorageInSmsActivity screen = controller.get();
            RecyclerView list = screen.findViewById(R.id.rv_storage_sms_receipters);
            List<WaybillPhoneItem> rows = ((BaseQuickAdapter<WaybillPhoneItem, ?>) list.getAdapter()).getData();
            assertEquals(3, rows.size());
            assertEquals("A-3", rows.get(0).getPickCode());
            assertEquals("ZT7730000000002 ZT7730000000001", rows.get(1).getWaybill() + " " + rows.get(2).getWaybill());
            assertEquals(0, drafts(db, "u1").size());

            click(screen.findViewById(R.id.in_sms));
            assertEquals("请选择短信模板！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen).getNextStartedActivity());

            click(screen.findViewById(R.id.rl_storage_sms_model));
            Intent pick = shadowOf(screen).getNextStartedActivity();
            assertEquals(TemplateListActivity.class.getName(), pick.getComponent().getClassName());
            controller.pause().stop();
            assertEquals(2, drafts(db, "u1").size());
            selectTemplate(db);
            // Android's order on the way back: onRestart, onStart, the result, onResume
            controller.restart();
            shadowOf(screen).receiveResult(pick, 100, null);
            controller.resume();
            assertEquals(3, rows.size());

            click(screen.findViewById(R.id.in_sms));
            Intent check = shadowOf(screen).getNextStartedActivity();
            assertEquals(StorageBrandCheckActivity.class.getName(), check.getComponent().getClassName());
            assertEquals("StorageInSmsActivity", check.getStringExtra("from"));
            assertEquals(true, check.getBooleanExtra("sendSms", false));
            assertNull(check.getSerializableExtra("selectedTime"));
            controller.pause();
            List<ScanData> saved = drafts(db, "u1");
            assertEquals(2, saved.size());
            assertEquals("ZT7730000000001 13900000001 A-1", saved.get(0).getWaybill() + " " + saved.get(0).getPhone() + " " + saved.get(0).getPickCode());
            assertFalse(saved.get(1).getPickCode().isEmpty());

            StorageBrandCheckActivity brandCheck = Robolectric.buildActivity(StorageBrandCheckActivity.class, check).setup().get();
            click(brandCheck.findViewById(R.id.tv_storage_brands_sumit));
            waitFor(() -> brandCheck.isFinishing() ? true : null);
            assertEquals("入库成功！", ShadowToast.getTextOfLatestToast());
            String sent = await(new StorageApi().getSmsRecords(10, 1, "", "", "", "")).toJSONString();
            assertTrue(sent, sent.contains("13900000001") && sent.contains("13900000002"));
        } finally {
            server.stop();
        }
    }

    private static List<ScanData> drafts(DaoSession db, String uid) {
        return db.getScanDataDao().queryBuilder().where(ScanDataDao.Properties.Type.eq("storageSms"), ScanDataDao.Properties.Uid.eq(uid)).list();
    }
}
