package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.addCourier;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.DaoSession;
import gen.greendao.dao.HistoryStorageItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Stored-in drafts go up grouped by brand, each with its brand's mode; the pickup notices go out and the drafts are cleared. */
@RunWith(RobolectricTestRunner.class)
public class StorageBrandCheckActivityTest {

    @Test
    public void draftsAreStoredWithTheirBrandModeAndNotified() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            addCourier(server, "zt", "张三", "1001", "13800000001");
            UserUtils.saveLoginUser(JSON.parseObject("{\"id\":\"u1\",\"cm_id\":\"c1\"}", LoginUserInfo.class));
            DaoSession db = PostHouseApplication.getInstance().getDaoSession();
            draft(db, "u1", "storageSms", "ZT7730000000001", "zt", "A-1", "13900000001");
            draft(db, "u1", "storageSms", "YT8000000000002", "yt", "A-2", "13900000002");
            selectTemplate(db);
            BrandSaveEntry zt = UserUtils.getBrandSaveEntry("zt");
            zt.setBrand("zt");
            zt.setOtherColletion(BrandSaveEntry.SENDING);
            zt.setCourNo("1001");
            zt.setCourPhone("13800000001");
            UserUtils.saveBrandSaveEntry(zt);

            Intent intent = new Intent().putExtra("from", "StorageInSmsActivity").putExtra("sendSms", true);
            StorageBrandCheckActivity screen = Robolectric.buildActivity(StorageBrandCheckActivity.class, intent).setup().get();
            RecyclerView brands = screen.findViewById(R.id.rv_storage_style_brands_list);
            assertEquals(2, brands.getAdapter().getItemCount());
            assertEquals("立即发送", ((TextView) screen.findViewById(R.id.tv_storage_brands_sms_timed)).getText().toString());

            click(screen.findViewById(R.id.tv_storage_brands_sumit));
            waitFor(() -> screen.isFinishing() ? true : null);
            assertEquals("入库成功！", ShadowToast.getTextOfLatestToast());

            JSONObject stored = await(new StorageApi().getWaybillStatus("ZT7730000000001", "zt"));
            assertEquals("A-1", stored.getJSONObject("detail").getString("pickup_code"));
            assertEquals("13900000002", await(new StorageApi().getWaybillStatus("YT8000000000002", "yt")).getString("phone"));
            String sent = await(new StorageApi().getSmsRecords(10, 1, "", "", "", "")).toJSONString();
            assertTrue(sent, sent.contains("13900000001") && sent.contains("13900000002"));
            assertEquals(0, db.getScanDataDao().loadAll().size());
            // the batch goes into the 5-day history under the shop's cm_id, as its tab reads it
            assertEquals(2, db.getHistoryStorageItemDao().queryBuilder().where(HistoryStorageItemDao.Properties.Cm_id.eq("c1")).count());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReplyWithRefusedParcelsShowsTheFailureDialogAndKeepsTheDrafts() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            login();
            await(new StorageApi().storageIn(new JSONObject().fluentPut("not_notice", 1)
                    .fluentPut("waybill_data", "[{\"waybillNo\":\"ZT7730000000001\"}]").toJSONString()));
            UserUtils.saveLoginUser(JSON.parseObject("{\"id\":\"u1\",\"cm_id\":\"c1\"}", LoginUserInfo.class));
            DaoSession db = PostHouseApplication.getInstance().getDaoSession();
            draft(db, "u1", "storageSms", "ZT7730000000001", "zt", "A-1", "13900000001");
            draft(db, "u1", "storageSms", "ZT7730000000002", "zt", "A-2", "13900000002");
            selectTemplate(db);

            Intent intent = new Intent().putExtra("from", "StorageInSmsActivity").putExtra("sendSms", true);
            StorageBrandCheckActivity screen = Robolectric.buildActivity(StorageBrandCheckActivity.class, intent).setup().get();
            click(screen.findViewById(R.id.tv_storage_brands_sumit));
            TextView failed = waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                    : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_message));
            assertEquals("部分运单上传失败\n可到扫描数据中查看重传", failed.getText().toString());
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            assertEquals(0, db.getHistoryStorageItemDao().count());
            assertEquals(2, db.getScanDataDao().count());
        } finally {
            server.stop();
        }
    }

    /** A store-in draft row of the user uid, under the data source type. */
    static void draft(DaoSession db, String uid, String type, String waybill, String brand, String pickCode, String phone) {
        ScanData row = new ScanData();
        row.setWaybill(waybill);
        row.setBrand(brand);
        row.setPickCode(pickCode);
        row.setPhone(phone);
        row.setTimes(1);
        row.setType(type);
        row.setUid(uid);
        db.getScanDataDao().insert(row);
    }

    /** Shop c1's selected SMS template. */
    static void selectTemplate(DaoSession db) {
        SmsTemplate template = new SmsTemplate();
        template.setTid("t1");
        template.setUid(CmIdCodec.encode("c1"));
        template.setContent("您的快递到了，取件码#NO#");
        template.setIsSelected(true);
        db.getSmsTemplateDao().insert(template);
    }
}
