package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.db.ScanDataDao2;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Store-in without SMS by scan gun: codes typed by the gun are saved as waybills on the server. */
@RunWith(RobolectricTestRunner.class)
public class GunScanActivityTest {

    @Test
    public void gunCodesAreListedThenSavedAsWaybillsFromTheCaptureScreen() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            StorageApi api = new StorageApi();
            UserUtils.saveSessionId(await(api.login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            // a paired scan gun (a keyboard-class device)
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice gun = adapter.getRemoteDevice("00:11:22:33:44:55");
            shadowOf(gun).setBluetoothClass(BluetoothClass.class.getDeclaredConstructor(int.class)
                    .newInstance(BluetoothClass.Device.Major.PERIPHERAL));
            shadowOf(adapter).setBondedDevices(Collections.singleton(gun));

            ChooseBrandBean brand = new ChooseBrandBean();
            brand.setBrand_en("zt");
            Intent start = new Intent(RuntimeEnvironment.getApplication(), GunScanActivity.class)
                    .putExtra("pickCode", "A-1").putExtra("chooseBrand", brand);
            GunScanActivity gunScreen = Robolectric.buildActivity(GunScanActivity.class, start).setup().get();
            RecyclerView rows = gunScreen.findViewById(R.id.rv_gun_scan_result);
            scan(gunScreen, "75100000002");
            waitFor(() -> rows.getAdapter().getItemCount() == 1 ? true : null);
            scan(gunScreen, "75100000003");
            waitFor(() -> rows.getAdapter().getItemCount() == 2 ? true : null);

            gunScreen.findViewById(R.id.tv_title_more1).performClick();
            // lets ButterKnife's click debounce re-enable clicks
            shadowOf(Looper.getMainLooper()).idle();
            Intent capture = shadowOf(gunScreen).getNextStartedActivity();
            assertEquals(StorageCaptureActivity.class.getName(), capture.getComponent().getClassName());
            ActivityController<StorageCaptureActivity> controller = Robolectric.buildActivity(StorageCaptureActivity.class, capture).setup();
            StorageCaptureActivity captureScreen = controller.get();
            captureScreen.findViewById(R.id.tv_storage_button).performClick();
            waitFor(() -> ScanDataDao2.queryAll(user, "storageNoSms").isEmpty() ? true : null);

            for (String waybill : new String[]{"75100000002", "75100000003"}) {
                JSONObject status = await(api.getWaybillStatus(waybill, ""));
                assertEquals("in", status.getString("stockStatus"));
            }
            controller.pause().stop().destroy();
        } finally {
            if (CameraManager.get() != null) {
                CameraManager.get().destroy();
            }
            server.stop();
        }
    }

    /** A waybill edited on an older row of the capture list is kept in that row's draft. */
    @Test
    public void anOlderRowsEditedWaybillIsSavedAsItsDraft() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            UserUtils.saveSessionId(await(new StorageApi().login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            for (String waybill : new String[]{"75100000002", "75100000003"}) {
                ScanCode code = new ScanCode();
                code.setWaybillNo(waybill);
                code.setPickCode("A-1");
                ScanDataDao2.insert(code, user, "storageNoSms");
            }
            ActivityController<StorageCaptureActivity> controller = Robolectric.buildActivity(StorageCaptureActivity.class).setup();
            RecyclerView rows = controller.get().findViewById(R.id.rv_storage_scan_waybill);
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            // the blank row for the next scan, then the two drafts: edit the third row
            StorageModeTest.click(rows.findViewHolderForAdapterPosition(2).itemView);
            rows.layout(0, 0, 480, 800);
            StorageModeTest.click(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_scan_item_waybill));
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.et_input_dialog)).setText("75100000009");
            StorageModeTest.click(edit.findViewById(R.id.tv_common_dialog_positive));
            waitFor(() -> ScanDataDao2.queryAll(user, "storageNoSms").stream()
                    .anyMatch(d -> "75100000009".equals(d.getWaybill())) ? true : null);
            controller.pause().stop().destroy();
        } finally {
            if (CameraManager.get() != null) {
                CameraManager.get().destroy();
            }
            server.stop();
        }
    }

    /** The gun types the code as hardware key presses, then Enter. */
    private static void scan(GunScanActivity screen, String code) {
        long now = SystemClock.uptimeMillis();
        for (char c : (code + "\n").toCharArray()) {
            int key = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0, 0, 1, 0));
            screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, key, 0, 0, 1, 0));
        }
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }
}
