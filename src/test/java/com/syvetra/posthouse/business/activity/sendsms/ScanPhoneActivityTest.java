package com.syvetra.posthouse.business.activity.sendsms;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import gen.greendao.bean.ScanData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ScanPhoneActivityTest {

    @Test
    public void phoneReadTwiceBecomesARowThenItsCustomerIsNamedAndARepeatAsks() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            StorageApi api = new StorageApi();
            UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            UserUtils.saveLoginUser(user);

            ScanPhoneActivity screen = Robolectric.buildActivity(ScanPhoneActivity.class).setup().get();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            read(screen, "13912345678");
            // one equal read is not enough; the second one fills the row and a new row gets the next code
            List<ScanData> rows = waitFor(() -> drafts().size() == 1 ? drafts() : null);
            assertEquals("1", rows.get(0).getPickCode());
            assertEquals("13912345678", rows.get(0).getPhone());
            LinearLayout list = screen.findViewById(R.id.ll_sendsms_scan_phones);
            assertEquals(2, list.getChildCount());
            View filled = list.getChildAt(1), next = list.getChildAt(0);
            assertEquals("13912345678", ((EditText) filled.findViewById(R.id.et_scan_phone_number)).getText().toString());
            assertEquals("2", ((EditText) next.findViewById(R.id.et_scan_phone_pickcode)).getText().toString());

            // the customer's name and tag are edited from the row
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            filled.findViewById(R.id.tv_scan_phone_user).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.et_contact_edit_name)).setText("Li");
            popup.findViewById(R.id.tv_contact_edit_yellow).performClick();
            JSONObject saved = waitFor(() -> {
                JSONObject c = await(api.getCustomerInfo("13912345678"));
                return "Li".equals(c.getString("name")) ? c : null;
            });
            assertEquals(2, saved.getIntValue("tag"));

            // the next number is read on a tap; the same phone again asks before it is entered twice
            screen.findViewById(R.id.tv_storage_sms_phone_recog).performClick();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            read(screen, "13912345678");
            waitFor(() -> ShadowDialog.getLatestDialog());
            assertEquals("本条的手机号与取件码1重复\n是否要再次录入该手机号", ((TextView) ShadowDialog.getLatestDialog()
                    .findViewById(R.id.tv_common_dialog_message)).getText().toString());
        } finally {
            server.stop();
        }
    }

    private static List<ScanData> drafts() {
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().loadAll();
    }

    /** Two camera frames in which the engine reads the phone. */
    private static void read(ScanPhoneActivity screen, String phone) throws Exception {
        Camera camera = CameraManager.get().getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 2; i++) {
            RecogResult read = new RecogResult(phone.toCharArray(), null, null);
            RecogEngine.handIn(read);
            shadowOf(camera).invokePreviewCallback(frame);
            waitFor(() -> OcrEngineHolder.recogResult == read ? true : null);
        }
    }
}
