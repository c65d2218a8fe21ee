package com.syvetra.posthouse.business.activity.storage;

import static com.syvetra.posthouse.base.RxRetrofitBaseActivityTest.await;
import static com.syvetra.posthouse.business.activity.storage.StorageModeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;
import com.syvetra.posthouse.LoginActivity;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivityTest;
import com.syvetra.posthouse.business.activity.home.MainActivity;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.umeng.socialize.UMShareAPI;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Store in by scanning (waybill by camera, phone by OCR) and the brand choice, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StorageInScanTest {
    private PostHouseServer server;

    @Before
    public void startServer() throws Exception {
        server = PostHouseServer.start();
        RetrofitUtil.setBaseUrl(server.getBaseUrl());
        final JSONObject[] user = new JSONObject[1];
        new StorageApi().login("owner", "", "", "1", "owner", "", "", "").subscribe(u -> user[0] = u);
        waitFor(() -> user[0] != null);
        UserUtils.saveSessionId(user[0].getString("session_id"));
        LoginUserInfo info = new LoginUserInfo();
        info.setId("u1");
        info.setCm_id("c1");
        UserUtils.saveLoginUser(info);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void scannedWaybillAndPhoneBecomeADraftAndRepeatsOrInterceptsAreRefused() throws Exception {
        server.intercept("75000000000009");
        final StorageInScanActivity screen = Robolectric.buildActivity(StorageInScanActivity.class,
                new Intent().putExtra("mode", "one_by_one")).setup().get();
        final EditText waybill = screen.findViewById(R.id.et_storage_scan_waybill_clip);

        screen.handleDecode(new Result("75000000000001", null, null, BarcodeFormat.CODE_128), null);
        waitFor(() -> "75000000000001".equals(waybill.getText().toString()));
        screen.returnRecogedData(new RecogResult("138001380001".toCharArray(), null, null), null);
        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.et_storage_scan_phone_clip)).getText().toString());
        screen.findViewById(R.id.tv_storage_in_continue_scan).performClick();

        List<ScanData> drafts = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().loadAll();
        assertEquals(1, drafts.size());
        ScanData draft = drafts.get(0);
        assertEquals("75000000000001 13800138000 zt storageSms u1", draft.getWaybill() + " " + draft.getPhone() + " "
                + draft.getBrand() + " " + draft.getType() + " " + draft.getUid());
        assertFalse(draft.getPickCode().isEmpty());
        assertEquals("", waybill.getText().toString());

        screen.handleDecode(new Result("75000000000001", null, null, BarcodeFormat.CODE_128), null);
        assertEquals(screen.getString(R.string.message_scan_repeat), ShadowToast.getTextOfLatestToast());

        screen.handleDecode(new Result("75000000000009", null, null, BarcodeFormat.CODE_128), null);
        waitFor(() -> "该单号为拦截件,不能入库".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", waybill.getText().toString());
        assertEquals(1, PostHouseApplication.getInstance().getDaoSession().getScanDataDao().count());
    }

    /** The OCR reads exactly the 11 digits of a mobile number: that is the parcel's phone. */
    @Test
    public void anElevenDigitMobileReadByOcrIsTaken() throws Exception {
        final StorageInScanActivity screen = Robolectric.buildActivity(StorageInScanActivity.class,
                new Intent().putExtra("mode", "one_by_one")).setup().get();
        final EditText waybill = screen.findViewById(R.id.et_storage_scan_waybill_clip);
        screen.handleDecode(new Result("75000000000001", null, null, BarcodeFormat.CODE_128), null);
        waitFor(() -> "75000000000001".equals(waybill.getText().toString()));
        screen.returnRecogedData(new RecogResult("13800138000".toCharArray(), null, null), null);
        assertEquals("13800138000", ((EditText) screen.findViewById(R.id.et_storage_scan_phone_clip)).getText().toString());
    }

    /**
     * A new user: login, home, 扫描入库, 入库并通知, the list's scan icon. With no scan mode saved the
     * camera reads two waybills (the OCR stand-in the phones), stored with codes 1 and 2; leaving
     * closes the scanner; the list and a label photographed from it go on with code 3.
     */
    @Test
    @SuppressWarnings("unchecked")
    @Config(shadows = StorageTakePhotoActivityTest.LabelCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label photo is decoded
    public void aNewUsersFirstScansGetCodes1And2AndTheNextParcelOfTheList3() throws Exception {
        await(new StorageApi().register("幸福驿站", "王五", "13900000009", "北京市北京市东城区", "", "幸福路1号", "", "8:00", "20:00"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_login_btn));
        UMShareAPI.deliverComplete(Collections.singletonMap("openid", "owner"));
        Intent home = RxRetrofitBaseActivityTest.waitFor(() -> shadowOf(login).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        click(main.findViewById(R.id.rl_home_scanning));
        StorageScanActivity jobs = Robolectric.buildActivity(StorageScanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        click(jobs.findViewById(R.id.rl_storage_into_sms));
        ActivityController<StorageInSmsActivity> list = Robolectric.buildActivity(StorageInSmsActivity.class,
                shadowOf(jobs).getNextStartedActivity()).setup();
        click(list.get().findViewById(R.id.drag_storage_sms_icon));
        list.pause().stop();
        ActivityController<StorageInScanActivity> scanner = Robolectric.buildActivity(StorageInScanActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup();
        StorageInScanActivity screen = scanner.get();
        Camera camera = StorageInBatchActivityTest.camera();
        EditText waybill = screen.findViewById(R.id.et_storage_scan_waybill_clip);
        EditText phone = screen.findViewById(R.id.et_storage_scan_phone_clip);
        for (String[] parcel : new String[][]{{"75000000000001", "1380013800011"}, {"75000000000002", "1390013900022"}}) {
            waitFor(() -> StorageInBatchActivityTest.feed(camera, parcel[0]) && parcel[0].equals(waybill.getText().toString()));
            waitFor(() -> {
                RecogEngine.handIn(new RecogResult(parcel[1].toCharArray(), null, null));
                return StorageInBatchActivityTest.feed(camera, null) && phone.length() > 0;
            });
            click(screen.findViewById(R.id.tv_storage_in_continue_scan));
        }
        click(screen.findViewById(R.id.iv_storage_in_scan_back));
        assertTrue(screen.isFinishing());
        scanner.pause().stop().destroy();

        list.restart().resume();
        List<WaybillPhoneItem> rows = ((BaseQuickAdapter<WaybillPhoneItem, ?>) ((RecyclerView) list.get()
                .findViewById(R.id.rv_storage_sms_receipters)).getAdapter()).getData();
        assertEquals("3 2 1", rows.get(0).getPickCode() + " " + rows.get(1).getPickCode() + " " + rows.get(2).getPickCode());
        assertEquals("75000000000002 13900139000", rows.get(1).getWaybill() + " " + rows.get(1).getPhone());
        server.printLabel("75100000123", "13912340000");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        StorageTakePhotoActivityTest.LabelCamera.photo = StorageTakePhotoActivityTest.label("75100000123", false);
        list.get().onTakePhoto();
        StorageTakePhotoActivity photo = Robolectric.buildActivity(StorageTakePhotoActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        TextView photoPhone = photo.findViewById(R.id.et_take_photo_phone_clip);
        click(photo.findViewById(R.id.take_photo_scan));
        waitFor(() -> photoPhone.length() > 0);
        click(photo.findViewById(R.id.tv_take_photo_more));
        ScanData third = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder()
                .where(ScanDataDao.Properties.Waybill.eq("75100000123")).unique();
        assertEquals("3", third.getPickCode());
    }

    /**
     * The scanner as the list opens it on the default screen, drawn to target/storage-in-scan.png:
     * the scan frame ends above the white bottom panel, and each control lies on the screen, out
     * from under the panel unless it is in it, and takes a tap at its middle.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScannersControlsShowAndTakeTaps() throws Exception {
        StorageInSmsActivity list = Robolectric.buildActivity(StorageInSmsActivity.class).setup().get();
        click(list.findViewById(R.id.drag_storage_sms_icon));
        StorageInScanActivity screen = Robolectric.buildActivity(StorageInScanActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the delayed restarts of the scan
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/storage-in-scan.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        View panel = screen.findViewById(R.id.ll_bottom_info);
        int panelTop = bounds(panel).top;
        assertTrue(((ViewfinderView) screen.findViewById(R.id.viewfinder_storage_in_scan)).getFramingRect().bottom <= panelTop);
        for (int id : new int[]{R.id.tv_storage_in_scan_desc, R.id.tv_storage_in_waybill_rescan, R.id.tv_storage_in_phone_rescan,
                R.id.tv_storage_in_continue_scan, R.id.et_storage_scan_waybill_clip, R.id.et_storage_scan_phone_clip,
                R.id.et_storage_scan_pickcode_clip}) {
            View view = screen.findViewById(id);
            Rect at = bounds(view);
            String name = screen.getResources().getResourceEntryName(id) + " " + at;
            assertTrue(name, view.isShown() && !at.isEmpty() && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(at));
            assertTrue(name, at.bottom <= panelTop || bounds(panel).contains(at));
            boolean[] reached = new boolean[1];
            view.setOnTouchListener((v, e) -> {
                reached[0] = true;
                return false;
            });
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.exactCenterX(), at.exactCenterY(), 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, at.exactCenterX(), at.exactCenterY(), 0));
            assertTrue(name, reached[0]);
        }
    }

    /** Where the view is drawn in the window. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void chosenBrandGoesBackToTheScanPage() throws Exception {
        final ChooseBrandActivity choose = Robolectric.buildActivity(ChooseBrandActivity.class,
                new Intent().putExtra(ChooseBrandActivity.FROM_SCAN_PAGE, "1")).setup().get();
        final RecyclerView list = choose.findViewById(R.id.choose_brand_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // the 7th brand of the list (EMS) asks no collect question
        list.findViewHolderForAdapterPosition(6).itemView.performClick();

        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        ChooseBrandBean bean = (ChooseBrandBean) shadowOf(choose).getResultIntent().getSerializableExtra("chooseBrandBean");
        assertEquals("ems EMS", bean.getBrand_en() + " " + bean.getBrand());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.call());
    }
}
