package gen.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.db.ScanDataDao2;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import org.greenrobot.greendao.query.WhereCondition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gen.greendao.bean.HistorySmsItem;
import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.bean.YunHuTemplate;
import gen.greendao.dao.DaoSession;
import gen.greendao.dao.HistorySmsItemDao;
import gen.greendao.dao.ScanDataDao;
import gen.greendao.dao.SmsTemplateDao;
import gen.greendao.dao.YunHuTemplateDao;

/** The queries the screens make, on the app's database under Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {
    private final DaoSession session = PostHouseApplication.getInstance().getDaoSession();

    private static SmsTemplate template(String tid, String uid, String state, boolean selected, int sort) {
        SmsTemplate t = new SmsTemplate();
        t.setTid(tid);
        t.setUid(uid);
        t.setState(state);
        t.setContent("取件码#NO#");
        t.setIsSelected(selected);
        t.setTemplate_sort_id(sort);
        return t;
    }

    @Test
    public void templatesStoredUnderTheEncodedShopIdAreFoundByEveryVariant() {
        String cm = "cm 9/+=";
        assertEquals(cm, CmIdCodec.decode(CmIdCodec.encode(cm)));
        assertEquals("", CmIdCodec.convert(null));
        SmsTemplateDao dao = session.getSmsTemplateDao();
        dao.insertOrReplaceInTx(Arrays.asList(template("t2", CmIdCodec.encode(cm), "approved", true, 1),
                template("t1", CmIdCodec.encode(cm), "approved", false, 0),
                template("t3", CmIdCodec.encode("other"), "approved", true, 0)));
        // a server sync writes the same tid again: replaced, not doubled
        dao.insertOrReplace(template("t1", CmIdCodec.encode(cm), "apply", false, 0));
        assertEquals(3, dao.loadAll().size());

        // SendSmsActivity, StorageStyleCheckActivity, PreparedSendSmsAcitivty, StorageInSmsActivity
        assertEquals("t2", dao.queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(CmIdCodec.decode(cm)),
                SmsTemplateDao.Properties.IsDefault.eq(true)).build().list().get(0).getTid());
        assertEquals(1, dao.queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(CmIdCodec.convert(cm)),
                SmsTemplateDao.Properties.Checked.eq(true)).list().size());
        assertEquals(1, dao.queryBuilder().where(SmsTemplateDao.Properties.cmId.eq(CmIdCodec.encode(cm)),
                SmsTemplateDao.Properties.isDefault.eq(true)).list().size());
        assertEquals(1, dao.queryBuilder().where(SmsTemplateDao.Properties.Cm_id.eq(CmIdCodec.encode(cm)),
                SmsTemplateDao.Properties.IsSelected.eq(true)).list().size());
        // TemplateSortActivity and TemplateListActivity
        List<SmsTemplate> sorted = dao.queryBuilder().where(SmsTemplateDao.Properties.Cm_id.eq(CmIdCodec.encode(cm)),
                SmsTemplateDao.Properties.Status.eq("apply")).orderAsc(SmsTemplateDao.Properties.Template_sort_id).list();
        assertEquals("t1", sorted.get(0).getTid());
        assertEquals(Arrays.asList("t1", "t2"), Arrays.asList(dao.queryBuilder().where(SmsTemplateDao.Properties.Uid
                .eq(CmIdCodec.encode(cm))).orderAsc(SmsTemplateDao.Properties.Sort).list().get(0).getTid(), "t2"));
        assertEquals(1, dao.queryBuilder().where(SmsTemplateDao.Properties.State.eq("approved"),
                SmsTemplateDao.Properties.Content.like("%#NO#%"), SmsTemplateDao.Properties.Uid.eq(CmIdCodec.encode(cm))).list().size());
    }

    @Test
    public void chosenVoiceTemplateIsTheDefaultAndScanRowsAreFoundByTheirKeys() {
        YunHuTemplateDao yunhu = session.getYunHuTemplateDao();
        YunHuTemplate chosen = new YunHuTemplate();
        chosen.setIvid("v1");
        chosen.setUserID("cm");
        chosen.setState("1");
        chosen.setIsChoosed(true);
        YunHuTemplate other = new YunHuTemplate();
        other.setIvid("v2");
        other.setUserID("cm");
        other.setState("1");
        yunhu.insertOrReplaceInTx(Arrays.asList(chosen, other));
        List<YunHuTemplate> found = yunhu.queryBuilder().where(YunHuTemplateDao.Properties.Uid.eq("cm"),
                YunHuTemplateDao.Properties.Ivid.isNotNull(), YunHuTemplateDao.Properties.IsDefault.eq(true)).list();
        assertEquals("v1", found.get(0).getIvid());
        assertEquals(1, yunhu.queryBuilder().where(YunHuTemplateDao.Properties.UserID.eq("cm"),
                YunHuTemplateDao.Properties.IsChoosed.isNotNull(), YunHuTemplateDao.Properties.State.eq("1")).list().size());

        HistorySmsItemDao history = session.getHistorySmsItemDao();
        for (long time : new long[]{100, 100, 200}) {
            HistorySmsItem item = new HistorySmsItem();
            item.setUid("cm");
            item.setTime(time);
            history.insert(item);
        }
        List<HistorySmsItem> groups = history.queryBuilder().where(HistorySmsItemDao.Properties.CmId.eq("cm"),
                new WhereCondition.StringCondition("1 GROUP BY TIME")).orderDesc(HistorySmsItemDao.Properties.Time).build().list();
        assertEquals(2, groups.size());
        assertEquals(2, history.queryBuilder().where(HistorySmsItemDao.Properties.Uid.eq("cm"),
                HistorySmsItemDao.Properties.Time.eq(100L)).count());

        // ScanPhoneActivity: uid, type, pick code and phone
        ScanDataDao scans = session.getScanDataDao();
        ScanData row = new ScanData();
        row.setUid("42");
        row.setType("sendSms");
        row.setPickCode("A1");
        row.setPhone("13800001234");
        row.setBrand("sto");
        scans.insertOrReplaceInTx(row);
        assertEquals(1, scans.queryBuilder().where(scans.queryBuilder().and(ScanDataDao.Properties.Uid.eq("42"),
                ScanDataDao.Properties.Type.eq("sendSms"), ScanDataDao.Properties.PickCode.eq("A1"))).count());
        assertEquals(1, scans.queryBuilder().where(ScanDataDao.Properties.UserId.eq("42"), ScanDataDao.Properties.ScanType
                .eq("sendSms"), ScanDataDao.Properties.Phone.eq("13800001234"),
                new WhereCondition.StringCondition("1 GROUP BY BRAND")).list().size());
    }

    @Test
    public void storeInListsSurviveInTheirOrder() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId("42");
        ArrayList<ScanCode> codes = new ArrayList<>();
        for (String waybill : new String[]{"W3", "W2", "W1"}) { // newest first, as the screens keep them
            ScanCode code = new ScanCode();
            code.setWaybillNo(waybill);
            code.setPickCode("P" + waybill.charAt(1));
            code.setRepeatCount(1);
            codes.add(code);
        }
        ScanDataDao2.insertAll(codes, user, "InStockSourceBatch");
        List<ScanData> rows = ScanDataDao2.queryAll(user, "InStockSourceBatch");
        assertEquals(Arrays.asList("W1", "W2", "W3"), Arrays.asList(rows.get(0).getWaybill(), rows.get(1).getWaybill(),
                rows.get(2).getWaybill()));

        codes.get(0).setPhone("13800001234");
        ScanDataDao2.update(codes.get(0), user, "InStockSourceBatch");
        ScanDataDao2.saveScanData("P9", "InStockSourceBatch", "W3");
        ScanDataDao2.delete(codes.get(2), user, "InStockSourceBatch");
        rows = ScanDataDao2.loadScanData(user, "InStockSourceBatch");
        assertEquals(2, rows.size());
        assertEquals("13800001234", rows.get(1).getPhone());
        assertEquals("P9", rows.get(1).getPickCode());
        assertTrue(ScanDataDao2.queryAll(null, "InStockSourceBatch").isEmpty());
        ScanDataDao2.clearScanData(user, "InStockSourceBatch");
        assertTrue(ScanDataDao2.loadScanData(user, "InStockSourceBatch").isEmpty());
    }
}
