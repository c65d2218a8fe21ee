package com.syvetra.posthouse.business.activity.databacshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DataBackShowActivityTest {

    @Test
    public void draftsAreCountedPerDayAndADaysWaybillsOpen() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId("u1");
        UserUtils.saveLoginUser(user);
        draft("u1", "storageSms", "2026-12-14", "YT01");
        draft("u1", "storageSms", "2026-12-15", "YT02");
        draft("u1", "storageSms", "2026-12-15", "YT03");
        draft("u1", "storageNoSms", "2026-12-15", "YT04");
        draft("u2", "storageSms", "2026-12-15", "YT05");
        draft("u1", "InStockSourceBatch", "2026-12-15", "YT06");

        DataBackShowActivity screen = Robolectric.buildActivity(DataBackShowActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView days = screen.findViewById(R.id.data_back_recycleview);
        assertEquals(2, days.getAdapter().getItemCount());
        View newest = days.getChildAt(0);
        assertEquals("2026-12-15", text(newest, R.id.cash_date));
        assertEquals("2", text(newest, R.id.in_sms_size));
        assertEquals("1", text(newest, R.id.in_no_sms_size));
        assertEquals("0", text(days.getChildAt(1), R.id.in_no_sms_size));

        newest.findViewById(R.id.cash_data_in_sms).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(KindDataBackShowActivity.class.getName(), open.getComponent().getClassName());
        KindDataBackShowActivity day = Robolectric.buildActivity(KindDataBackShowActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView waybills = day.findViewById(R.id.kind_data_back_recycleview);
        assertEquals(2, waybills.getAdapter().getItemCount());
        assertEquals("YT02", text(waybills.getChildAt(0), R.id.cash_waybill));
        assertEquals("P-YT02", text(waybills.getChildAt(0), R.id.cash_pickcode));
    }

    private static void draft(String uid, String type, String date, String waybill) {
        ScanData row = new ScanData();
        row.setUid(uid);
        row.setType(type);
        row.setScandate(date);
        row.setWaybill(waybill);
        row.setPickCode("P-" + waybill);
        row.setPhone("13900000001");
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insert(row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
