package com.syvetra.posthouse.business.activity.pickcode;

import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.storage.StorageInScanActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.ScanData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pick-code page as the scan store-in page opens it: the rule, number and shelf saved, and the codes handed out from them. */
@RunWith(RobolectricTestRunner.class)
public class PickCodeActivityTest {
    private PostHouseServer server;
    private ActivityController<StorageInScanActivity> caller;

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chosenShelfRuleIsSavedAndTheScanPageHandsOutItsCode() {
        PickCodeActivity page = openFromScanPage();
        TextView shown = caller.get().findViewById(R.id.et_storage_scan_pickcode_clip);
        assertEquals("1", shown.getText().toString());
        click(page.findViewById(R.id.rl_pickcode_type));
        RecyclerView rules = ShadowDialog.getLatestDialog().findViewById(R.id.rv_bottom_list);
        rules.measure(0, 0);
        rules.layout(0, 0, 480, 800);
        click(rules.findViewHolderForAdapterPosition(1).itemView);
        ((EditText) page.findViewById(R.id.et_pickcode_content1)).setText("07");
        ((EditText) page.findViewById(R.id.et_pickcode_content2)).setText("a3");
        click(page.findViewById(R.id.tv_pickcode_submit));

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("shelves_add 07 A3 A3!", UserUtils.getPickCodeType("inSendSms") + " "
                + UserUtils.getPickCodeNumber("inSendSms", "shelves_add") + " " + UserUtils.getShelfNumber("inSendSms")
                + " " + UserUtils.getRecentShelfCodes("inSendSms"));
        caller.pause().stop();
        shadowOf(caller.get()).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
        caller.restart().resume();
        assertEquals("A3-07", shown.getText().toString());
    }

    @Test
    public void withParcelsStoredTheRuleIsLockedAndACodeForTheCurrentParcelOnlyLeavesTheRuleAlone() {
        UserUtils.savePickCodeType("shelves_add", "inSendSms");
        UserUtils.savePickCodeNumber("inSendSms", "shelves_add", "07");
        UserUtils.saveShelfNumber("A3", "inSendSms");
        UserUtils.saveRecentShelfCodes("A3!", "inSendSms");
        LoginUserInfo user = new LoginUserInfo();
        user.setId("u1");
        UserUtils.saveLoginUser(user);
        ScanData stored = new ScanData();
        stored.setType("storageSms");
        stored.setUid("u1");
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insert(stored);

        PickCodeActivity page = openFromScanPage();
        EditText number = page.findViewById(R.id.et_pickcode_content1);
        EditText shelf = page.findViewById(R.id.et_pickcode_content2);
        assertEquals("07 A3", number.getText() + " " + shelf.getText());
        click(page.findViewById(R.id.rl_pickcode_type));
        assertEquals("中途无法更换取件码规则，请至第一条记录处更换", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        click(page.findViewById(R.id.rl_pickcode_apply_area));
        number.setText("15");
        shelf.setText("");
        shelf.setText("a");
        click(page.findViewById(R.id.tv_pickcode_submit));

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("shelves_add A-15 A!A3! shelves_add 07 A3", UserUtils.getCurrentPickCodeType("inSendSms") + " "
                + UserUtils.getCurrentPickCode("inSendSms") + " " + UserUtils.getRecentShelfCodes("inSendSms") + " "
                + UserUtils.getPickCodeType("inSendSms") + " " + UserUtils.getPickCodeNumber("inSendSms", "shelves_add")
                + " " + UserUtils.getShelfNumber("inSendSms"));
        assertEquals("A-15", PickCodeManager.generatePickCode("inSendSms", null));
        // once a parcel has taken it, the saved rule goes on
        assertEquals("A3-07", PickCodeManager.getDefaultPickCode("inSendSms"));
    }

    /** Taps the scan page's pick code and opens the page with the Intent the scan page started. */
    private PickCodeActivity openFromScanPage() {
        caller = Robolectric.buildActivity(StorageInScanActivity.class, new Intent().putExtra("mode", "one_by_one")).setup();
        click(caller.get().findViewById(R.id.et_storage_scan_pickcode_clip));
        Intent started = shadowOf(caller.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PickCodeActivity.class, started).setup().get();
    }
}
