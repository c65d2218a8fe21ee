package com.syvetra.posthouse.business.activity.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.db.ScanDataDao2;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import gen.greendao.bean.ScanData;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Batch store-in: camera frames through the scan library to rows, then on to the notice page. */
@RunWith(RobolectricTestRunner.class)
public class StorageInBatchActivityTest {

    static final int W = 400, H = 240;

    @Test
    public void ocrWaybillAndPhoneMakeACountedRowSentToNoticeAndARepeatIsRefused() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            Object[] login = new Object[1];
            new StorageApi().login("owner", "", "", "1", "owner", "", "", "").subscribe(o -> login[0] = o);
            waitFor(() -> login[0]);
            UserUtils.saveSessionId(((com.alibaba.fastjson.JSONObject) login[0]).getString("session_id"));
            LoginUserInfo user = new LoginUserInfo();
            user.setId("u1");
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            // brand switch on: the server tells the brand from the waybill
            UserUtils.putBoolean("StorageInBatchActivityc1", true);

            ActivityController<StorageInBatchActivity> controller = Robolectric.buildActivity(StorageInBatchActivity.class).setup();
            StorageInBatchActivity screen = controller.get();
            screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
            Camera camera = camera();

            EditText waybill = screen.findViewById(R.id.et_Waybill);
            waitFor(() -> feed(camera, "75100000001") && "75100000001".equals(waybill.getText().toString()) ? true : null);
            // the engine reads the phone from the frames that follow (again, should a mode switch drop it)
            EditText phone = screen.findViewById(R.id.et_phone);
            RecyclerView rows = screen.findViewById(R.id.rv_recycleview);
            waitFor(() -> {
                if (phone.getText().length() == 0) {
                    RecogEngine.handIn(new RecogResult("13912345678".toCharArray(), null, null));
                }
                return feed(camera, null) && rows.getAdapter().getItemCount() == 1 ? true : null;
            });
            RecogEngine.handIn(null);

            TextView submit = screen.findViewById(R.id.tv_title_submit);
            assertEquals("完成（1）", submit.getText().toString());
            List<ScanData> saved = ScanDataDao2.queryAll(user, "InStockSourceBatch");
            assertEquals(1, saved.size());
            assertEquals("75100000001", saved.get(0).getWaybill());
            assertEquals("13912345678", saved.get(0).getPhone());
            assertEquals("zt", saved.get(0).getBrand());

            // the same waybill again is refused before any lookup
            waitFor(() -> feed(camera, "75100000001") && "该单号已扫描！".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            assertEquals(1, rows.getAdapter().getItemCount());

            // a check that fails (no server) leaves the camera scanning
            RetrofitUtil.setBaseUrl("http://127.0.0.1:1/");
            waitFor(() -> feed(camera, "75100000002") && !"该单号已扫描！".equals(ShadowToast.getTextOfLatestToast())
                    && (int) ReflectionHelpers.getField(screen, "mScanState") == ScanLibraryActivity.SCAN_STATE_RUNNING ? true : null);

            submit.performClick();
            // lets ButterKnife's click debounce re-enable clicks
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ReactViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop().destroy();
        } finally {
            if (CameraManager.get() != null) {
                CameraManager.get().destroy();
            }
            server.stop();
        }
    }

    /** The screen's camera, its preview at the frames' size. */
    static Camera camera() {
        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        return camera;
    }

    /** Hands the camera one NV21 frame (white, with the code drawn when given). */
    static boolean feed(Camera camera, String code) throws Exception {
        byte[] frame = new byte[W * H * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, W * H, (byte) 0xff);
        if (code != null) {
            BitMatrix matrix = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, W - 40, 100);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[(y + 70) * W + x + 20] = 0;
                    }
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        return true;
    }

    /** Lets time pass on the main looper (delayed restarts) while the decode and HTTP threads work. */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no result");
    }
}
