package com.syvetra.posthouse.react;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.syvetra.posthouse.business.activity.template.SmsTemplateTest;
import com.syvetra.posthouse.business.activity.storage.StorageInScanActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.react.modules.storage.StorageInModule;
import gen.greendao.bean.ScanData;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.location.LocationUtils;
import com.syvetra.posthouse.react.modules.permission.PermissionApplyUtils;
import com.syvetra.posthouse.react.modules.printer.PrinterModule;
import com.syvetra.posthouse.react.modules.printer.UploadExpressPaperUtils;
import com.syvetra.posthouse.server.PostHouseServer;
import com.syvetra.posthouse.react.modules.speech.SpeechRecogUtils;
import com.syvetra.posthouse.react.modules.speech.SpeechRecognitionPhoneNoUtils;
import com.syvetra.posthouse.react.modules.speech.SpeechRecognitionUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.FakeBluetoothPrinter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Collections;

/** The native modules as JS calls them, on a page's host screen. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    private final JsSide js = new JsSide();
    private final Application app = RuntimeEnvironment.getApplication();
    private ReactApplicationContext context;
    private ReactViewActivity host;

    @Before
    public void openPage() {
        context = js.newContext(app);
        new PostHouseReactPackage().createNativeModules(context);
        ReactViewActivity.showRNView(app, "PostSmsPage", Collections.singletonMap("InStockSource", "InStockSourceMixed"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("InStockSourceMixed", page.getBundleExtra(ReactViewActivity.EXTRA_PROPS).getString("InStockSource"));
        host = Robolectric.buildActivity(ReactViewActivity.class, page).setup().get();
        assertEquals(host, context.getCurrentActivity());
    }

    @Test
    public void permissionAnswersReachTheModuleThatAsked() {
        PermissionApplyUtils all = new PermissionApplyUtils(context);
        all.requestPermission(js.promise());
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        host.onRequestPermissionsResult(PermissionApplyUtils.REQUEST_PERMISION_ALL, asked, granted);
        assertEquals("[resolve: ]", js.calls.toString());

        js.calls.clear();
        new LocationUtils(context).getLocation(new JavaOnlyMap(), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String[] location = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, location[0]);
        host.onRequestPermissionsResult(LocationUtils.WRITE_COARSE_LOCATION_REQUEST_CODE, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[reject: 请到系统设置里打开驿站app的位置权限]", js.calls.toString());
    }

    @Test
    public void locationModuleResolvesWithTheDevicesFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new LocationUtils(context).getLocation(new JavaOnlyMap(), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setAccuracy(8);
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[resolve: {\"longitude\":120.5,\"latitude\":30.25,\"accuracy\":8.0}]", js.calls.toString());
    }

    @Test
    public void printerModuleConnectsAndPrintsThePickCodes() throws Exception {
        final FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", "00:11:22:33:44:55");
        PrinterModule module = new PrinterModule(context);
        module.connectDevice(JavaOnlyMap.of("address", "00:11:22:33:44:55"), js.promise());
        FakeBluetoothPrinter.waitFor(() -> js.calls.contains("status: connected"));
        assertEquals("00:11:22:33:44:55", UserUtils.getPrinterAddress());

        module.startPrint(JavaOnlyMap.of("pickCodes", "[\"5-1-021\",\"5-1-022\"]", "phone", "13900001111"), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(printer.received(), printer.received().contains("5-1-021") && printer.received().contains("5-1-022"));
        assertEquals("[status: connected, status: ok]", js.calls.toString());

        printer.status = 0x04;
        module.startPrint(JavaOnlyMap.of("pickCodes", "[\"5-1-023\"]"), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("status: noPaper", js.calls.get(2));
    }

    @Test
    public void speechModuleResolvesWithTheRecognisedText() {
        SpeechRecogUtils speech = new SpeechRecogUtils(context);
        speech.startRecognition(JavaOnlyMap.of("endTime", "3000"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpeechRecognizer.deliverResult(iat("三号"), false));
        assertTrue(SpeechRecognizer.deliverResult(iat("货架"), true));
        speech.stopRecognition(js.promise());
        assertEquals("[resolve: {\"sentence\":\"三号货架\"}]", js.calls.toString());
    }

    @Test
    public void expressSheetIsRenderedAndUploadedWithTheSession() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl());
            LoginUserInfo user = new LoginUserInfo();
            user.setCm_id("c1");
            UserUtils.saveLoginUser(user);
            JavaOnlyMap sheet = JavaOnlyMap.of("brand", "sto", "orderNumber", "O1", "wayBillNo", "773012345678",
                    "receiveName", "李四", "receivePhone", "13900001111", "receiveAddress", "幸福路8号");
            new UploadExpressPaperUtils(context).uploadExpressPaper(sheet, js.promise());
            FakeBluetoothPrinter.waitFor(() -> !js.calls.isEmpty());
            assertEquals("[reject: 请先登录]", js.calls.toString());

            js.calls.clear();
            UserUtils.saveSessionId(SmsTemplateTest.await(new StorageApi().login("owner", "", "", "1", "owner", "", "", "")).getString("session_id"));
            new UploadExpressPaperUtils(context).uploadExpressPaper(sheet, js.promise());
            FakeBluetoothPrinter.waitFor(() -> !js.calls.isEmpty());
            JSONObject uploaded = JSON.parseObject(js.calls.get(0).substring("resolve: ".length()));
            assertEquals("生成底单成功", uploaded.getString("message"));
            assertTrue(uploaded.getString("src").startsWith(server.getBaseUrl() + "img/"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dictationModuleSendsEachSessionsTextToJsAsEvents() {
        SpeechRecognitionUtils speech = new SpeechRecognitionUtils(context);
        speech.startRecognition();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpeechRecognizer.deliverVolume(6));
        SpeechRecognizer.deliverResult(iat("三号"), false);
        assertTrue(SpeechRecognizer.deliverResult(iat("货架"), true));
        speech.startRecognition();
        assertTrue(SpeechRecognizer.deliverResult(iat("五号"), true));
        assertEquals("[onBeginOfSpeech: {\"beginOfSpeech\":\"yes\"}, onSysVolumeChange: {\"volume\":6,\"data\":\"\"}, "
                + "onSpeechRecognitionText: {\"text\":\"三号货架\"}, onBeginOfSpeech: {\"beginOfSpeech\":\"yes\"}, "
                + "onSpeechRecognitionText: {\"text\":\"五号\"}]", js.calls.toString());
    }

    @Test
    public void phoneModuleEmitsTheSpokenNumberAndReadsItBack() {
        SpeechRecognitionPhoneNoUtils phone = new SpeechRecognitionPhoneNoUtils(context);
        phone.startRecognition(JavaOnlyMap.of("checkTelphone", true));
        phone.startVoiceAnnouncements();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((host.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0);
        SpeechRecognizer.deliverResult(iat("三号货架"), true);
        assertTrue(SpeechRecognizer.deliverResult(iat("幺三八 零零幺三 八零零零"), true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[SpeechRecognitionPhone_phone_no: {\"id\":0,\"phoneNo\":\"13800138000\"}]", js.calls.toString());
        assertEquals("1 3 8 0 0 1 3 8 0 0 0", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        phone.stopRecognition();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        assertFalse(SpeechRecognizer.deliverResult(iat("幺三八"), true));
    }

    private static String iat(String word) {
        return "{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"" + word + "\",\"sc\":0}]}]}";
    }

    @Test
    public void storageInOpensTheScannerOrTheDraftsPage() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId("u1");
        UserUtils.saveLoginUser(user);
        StorageInModule storage = new StorageInModule(context);
        storage.jumpToStorage(js.promise());
        Intent scanner = shadowOf(host).getNextStartedActivity();
        assertEquals(StorageInScanActivity.class.getName(), scanner.getComponent().getClassName());
        assertEquals("1", scanner.getStringExtra("isScanViewPush"));

        ScanData draft = new ScanData();
        draft.setUid("u1");
        draft.setType("storageSms");
        draft.setWaybill("YT01");
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insert(draft);
        storage.jumpToStorage(js.promise());
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals("PostSmsPage", page.getStringExtra(ReactViewActivity.EXTRA_PAGE));
        assertEquals("0", page.getBundleExtra(ReactViewActivity.EXTRA_PROPS).getString("isScanViewPush"));
        assertEquals("[resolve: {}, resolve: {}]", js.calls.toString());
    }
}
