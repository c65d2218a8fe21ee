package com.syvetra.posthouse.react;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.syvetra.posthouse.base.RxRetrofitBaseActivityTest;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.SpeechRecognizer;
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
import com.syvetra.posthouse.react.modules.printer.NewPrintQRCodeUtils;
import com.syvetra.posthouse.react.modules.printer.NewPrinterUtils;
import com.syvetra.posthouse.react.modules.printer.OrderSettingToNativeUtils;
import com.syvetra.posthouse.react.modules.printer.PrintQRCodeUtils;
import com.syvetra.posthouse.react.modules.printer.PrinterModule;
import com.syvetra.posthouse.react.modules.printer.PrinterNewUtils;
import com.syvetra.posthouse.react.modules.printer.PrinterUtils;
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
import com.syvetra.posthouse.react.eventEmitter.LifeCycleEmitter;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The native modules as JS calls them, on a page's host screen. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesTest {
    private final JsSide js = new JsSide();
    private final Application app = RuntimeEnvironment.getApplication();
    private ReactApplicationContext context;
    private ReactViewActivity host;
    private List<NativeModule> modules;

    @Before
    public void openPage() {
        context = js.newContext(app);
        modules = JsSide.appPackage(app).createNativeModules(context);
        ReactViewActivity.showRNView(app, "PostSmsPage", Collections.singletonMap("InStockSource", "InStockSourceMixed"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("InStockSourceMixed", page.getBundleExtra(ReactViewActivity.EXTRA_PROPS).getString("InStockSource"));
        host = Robolectric.buildActivity(ReactViewActivity.class, page).setup().get();
        assertEquals(host, context.getCurrentActivity());
    }

    /** The module of this class among those the app's registered package made. */
    private <T> T module(Class<T> type) {
        return type.cast(modules.stream().filter(made -> made.getClass() == type).findFirst().get());
    }

    @Test
    public void appRegistersReactNativesPackageAndItsOwn() {
        assertFalse(((ReactApplication) app).getReactNativeHost().getUseDeveloperSupport());
        List<ReactPackage> packages = ((PostHouseApplication) app).getReactPackages();
        assertTrue(packages.get(0) instanceof MainReactPackage);
        assertTrue(packages.get(1) instanceof PostHouseReactPackage);
    }

    @Test
    public void webViewMadeOnTheHostScreenLoadsItsSource() {
        ViewManager manager = JsSide.appPackage(app).createViewManagers(context).get(0);
        WebView page = (WebView) manager.createView(new ThemedReactContext(context, host), null);
        manager.updateProperties(page, new ReactStylesDiffMap(JavaOnlyMap.of("source", JavaOnlyMap.of("uri", "file:///android_asset/help.html"))));
        assertEquals("CoreWebView", manager.getName());
        assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void permissionAnswersReachTheModuleThatAsked() {
        PermissionApplyUtils all = module(PermissionApplyUtils.class);
        all.requestPermission(js.promise());
        String[] asked = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        host.onRequestPermissionsResult(PermissionApplyUtils.REQUEST_PERMISION_ALL, asked, granted);
        assertEquals("[resolve: ]", js.calls.toString());

        js.calls.clear();
        module(LocationUtils.class).getLocation(new JavaOnlyMap(), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String[] location = shadowOf(host).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, location[0]);
        host.onRequestPermissionsResult(LocationUtils.WRITE_COARSE_LOCATION_REQUEST_CODE, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[reject: 请到系统设置里打开驿站app的位置权限]", js.calls.toString());
    }

    @Test
    public void permissionRequestResolvesAtOnceWhenEveryRuntimePermissionIsGranted() {
        // WRITE_SETTINGS is granted in the system settings only, never by a runtime request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_SMS);
        module(PermissionApplyUtils.class).requestPermission(js.promise());
        assertEquals("[resolve: ]", js.calls.toString());
    }

    @Test
    public void locationModuleResolvesWithTheDevicesFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        module(LocationUtils.class).getLocation(new JavaOnlyMap(), js.promise());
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
        PrinterModule module = module(PrinterModule.class);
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
    public void printerModuleConnectAndPrintRejectsWhenThePrinterStaysOff() throws Exception {
        new FakeBluetoothPrinter("XT423-01", "00:11:22:33:44:55").switchOff();
        module(PrinterModule.class).connectAndPrint(JavaOnlyMap.of("address", "00:11:22:33:44:55", "pickCodes", "[\"5-1-021\"]"), js.promise());
        FakeBluetoothPrinter.waitFor(() -> js.calls.stream().anyMatch(c -> c.startsWith("reject: ")));
        assertEquals("reject: 打印机连接异常，请重新打印！", js.calls.get(js.calls.size() - 1));
    }

    @Test
    public void speechModuleResolvesWithTheRecognisedText() {
        SpeechRecogUtils speech = module(SpeechRecogUtils.class);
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
            UploadExpressPaperUtils module = module(UploadExpressPaperUtils.class);
            String session = RxRetrofitBaseActivityTest.await(new StorageApi().login("owner", "", "", "1", "owner", "", "", "")).getString("session_id");
            UserUtils.saveSessionId(session);
            module.uploadExpressPaper(sheet, js.promise());
            FakeBluetoothPrinter.waitFor(() -> !js.calls.isEmpty());
            JSONObject uploaded = JSON.parseObject(js.calls.get(0).substring("resolve: ".length()));
            assertEquals("生成底单成功", uploaded.getString("message"));
            assertTrue(uploaded.getString("src").startsWith(server.getBaseUrl() + "img/"));

            js.calls.clear();
            UserUtils.saveSessionId("");
            module.uploadExpressPaper(sheet, js.promise());
            FakeBluetoothPrinter.waitFor(() -> !js.calls.isEmpty());
            assertEquals("[reject: 请先登录]", js.calls.toString());

            js.calls.clear();
            UserUtils.saveSessionId(session);
            module.uploadExpressPaper(sheet, js.promise());
            FakeBluetoothPrinter.waitFor(() -> !js.calls.isEmpty());
            assertTrue(js.calls.toString(), js.calls.get(0).startsWith("resolve: "));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dictationModuleSendsEachSessionsTextToJsAsEvents() {
        SpeechRecognitionUtils speech = module(SpeechRecognitionUtils.class);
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
        SpeechRecognitionPhoneNoUtils phone = module(SpeechRecognitionPhoneNoUtils.class);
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

    @Test
    public void phoneModuleStartedWithNoPageOpenStartsNothing() {
        context.onHostDestroy(); // as the page's onDestroy does when it closes
        module(SpeechRecognitionPhoneNoUtils.class).startRecognition(JavaOnlyMap.of("checkTelphone", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, host.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
    }

    private static final String ADDRESS = "00:11:22:33:44:55";

    @Test
    public void printerSearchListsOnlyFoundPrinters() throws Exception {
        PrinterUtils search = module(PrinterUtils.class);
        search.getPrinterList(JavaOnlyMap.of("status", "start"), js.promise());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        found(new FakeBluetoothPrinter("QR380A-1", ADDRESS).device, 0x0600);
        found(new FakeBluetoothPrinter("Headset", "00:11:22:33:44:66").device, 0x0400);
        assertEquals("[printerList: [{\"name\":\"QR380A-1\",\"identifier\":\"" + ADDRESS + "\"}]]", js.calls.toString());
        search.getPrinterList(JavaOnlyMap.of("status", "stop"), js.promise());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    private void found(BluetoothDevice device, int deviceClass) {
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPrinterUtilsPrintsTheBatchOfSheetsAndCountsThem() throws Exception {
        login();
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", ADDRESS);
        JavaOnlyArray sheets = JavaOnlyArray.of(sheet("O1", "773001"), sheet("O2", "773002"));
        module(NewPrinterUtils.class).newPrintClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "printList", sheets), js.promise());
        FakeBluetoothPrinter.waitFor(() -> printer.received().contains("773001"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(printer.received(), printer.received().contains("BARCODE 40,16,\"128\",100,1,0,2,4,\"773002\"") && printer.received().contains("收件人：李四"));
        JSONObject done = result(0).getJSONObject("data");
        assertEquals("success", result(0).getString("type"));
        assertEquals(2, done.getIntValue("success"));
        assertEquals("[\"773001\",\"773002\"]", done.getString("waybillNos"));
        assertEquals("XT423-01", UserUtils.getPrinterName());

        printer.switchOff();
        module(NewPrinterUtils.class).newPrintClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "printList", JavaOnlyArray.of(sheet("O3", "773003"))), js.promise());
        FakeBluetoothPrinter.waitFor(() -> results().size() > 1);
        assertEquals("打印机连接异常", result(1).getString("message"));
        assertEquals("error", result(1).getString("type"));
    }

    @Test
    public void aFailedSheetUploadDoesNotAnswerTheBatchPrint() throws Exception {
        PostHouseServer server = PostHouseServer.start();
        try {
            RetrofitUtil.setBaseUrl(server.getBaseUrl()); // no session: the upload is refused
            login();
            FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", ADDRESS);
            JavaOnlyMap first = sheet("O1", "773001");
            first.putString("certificatePath", "");
            module(NewPrinterUtils.class).newPrintClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS,
                    "printList", JavaOnlyArray.of(first, sheet("O2", "773002"))), js.promise());
            FakeBluetoothPrinter.waitFor(() -> printer.received().contains("773001"));
            for (int i = 0; i < 50 && results().isEmpty(); i++) { // the printer's time passes as the upload's does
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            List<String> answers = js.calls.stream().filter(c -> c.startsWith("resolve: ") || c.startsWith("reject: ")).collect(Collectors.toList());
            assertEquals(answers.toString(), 2, result(0).getJSONObject("data").getIntValue("success"));
            assertTrue(answers.toString(), answers.get(0).startsWith("resolve: "));
        } finally {
            server.stop();
        }
    }

    @Test
    public void savedVoiceSettingMakesTheSheetBeepAndPrinterNewUtilsCountsIt() throws Exception {
        login();
        module(OrderSettingToNativeUtils.class).setting(JavaOnlyMap.of("logo", false, "direction", false, "voice", true));
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("QR380A-2", ADDRESS);
        PrinterNewUtils module = module(PrinterNewUtils.class);
        module.newPrintClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS), js.promise());
        FakeBluetoothPrinter.waitFor(() -> !results().isEmpty());
        assertEquals("QR380A-2", result(0).getString("message"));
        assertEquals(ADDRESS, UserUtils.getPrinterAddress());

        module.newPrintClick(JavaOnlyMap.of("printList", JavaOnlyArray.of(sheet("O1", "773001"))), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(printer.received(), printer.received().contains("\"773001\"") && printer.received().endsWith("PRINT 1,1\r\nSOUND 2,100\r\n"));
        assertEquals("数据上传成功！", result(1).getString("message"));
        assertEquals("[\"773001\"]", result(1).getJSONObject("data").getString("waybillNos"));
    }

    @Test
    public void cloudTemplateGoesToTheBigPrinterWithItsReverseText() throws Exception {
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("BTP-L42", ADDRESS);
        PrinterNewUtils module = module(PrinterNewUtils.class);
        module.newPrintClick(JavaOnlyMap.of("type", "bigPrinter", "lastPeripheralIdentifier", ""), js.promise());
        assertEquals("[reject: 未找到打印机，请重新选择打印机设备！]", js.calls.toString());
        js.calls.clear();
        module.newPrintClick(JavaOnlyMap.of("type", "bigPrinter", "lastPeripheralIdentifier", ADDRESS), js.promise());
        assertEquals("success", result(0).getString("status"));

        JavaOnlyMap template = JavaOnlyMap.of("head", "SIZE 100 mm,150 mm\r\nCLS\r\n", "body", "TEXT 10,200,\"TSS24.BF2\",0,1,1,\"李四\"\r\n",
                "foot", "PRINT 1\r\n", "image", JavaOnlyArray.of(JavaOnlyMap.of("url", "")),
                "reverse", JavaOnlyArray.of(JavaOnlyMap.of("text", "到付", "textsize", 24, "padding", "", "cmd", "BITMAP 10,20,x")));
        module.newPrintClick(JavaOnlyMap.of("type", "bigPrinter", "lastPeripheralIdentifier", ADDRESS, "printList", JavaOnlyArray.of(template)), js.promise());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("打印成功！", result(1).getString("message"));
        String sent = printer.received();
        assertTrue(sent, sent.startsWith("SIZE 100 mm,150 mm\r\nCLS\r\nBITMAP 10,20,6,24,1,") && sent.endsWith("\"李四\"\r\nPRINT 1\r\n"));
    }

    @Test
    public void courierQrLabelIsPrintedOncePerCopy() throws Exception {
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", ADDRESS);
        module(PrintQRCodeUtils.class).newPrintQRCodeClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "printCount", 2,
                "courierCodeMsg", JavaOnlyMap.of("brand", "yd", "realname", "张三", "phone", "13900001111", "qrCodeImg", "https://q.example/c1")));
        FakeBluetoothPrinter.waitFor(() -> printer.received().contains("QRCODE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, printer.received().split("QRCODE 16,\\d+,M,6,A,0,\"https://q.example/c1\"").length - 1);
        assertEquals("onPrintEvent: {\"type\":\"success\",\"message\":\"数据上传成功！\",\"data\":{\"name\":\"XT423-01\",\"count\":2}}", js.calls.get(js.calls.size() - 1));
    }

    @Test
    public void scannedPickCodesArePrintedOneQrLabelEach() throws Exception {
        FakeBluetoothPrinter scanner = new FakeBluetoothPrinter("QR380A-3", "00:11:22:33:44:77");
        JavaOnlyArray codes = JavaOnlyArray.of(JavaOnlyMap.of("pickupCodeNew", "A-101", "qcode", "https://q.example/a101"),
                JavaOnlyMap.of("pickupCodeNew", "A-102", "qcode", "https://q.example/a102"));
        module(NewPrintQRCodeUtils.class).newPrintQRCodeClick(JavaOnlyMap.of("lastPeripheralIdentifier", "00:11:22:33:44:77",
                "templateKey", "scanQrcode", "courierCodeMsg", JavaOnlyMap.of("paramsList", codes)));
        FakeBluetoothPrinter.waitFor(() -> scanner.received().contains("A-101"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(scanner.received(), scanner.received().contains("\"https://q.example/a101\"") && scanner.received().contains("\"A-102\""));
        assertTrue(js.calls.get(js.calls.size() - 1), js.calls.get(js.calls.size() - 1).endsWith("\"data\":{\"name\":\"QR380A-3\",\"count\":2}}"));
    }

    @Test
    public void bigCustomerCardCarriesItsNameAndQrCode() throws Exception {
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", ADDRESS);
        module(NewPrintQRCodeUtils.class).newPrintQRCodeClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "templateKey", "bigCustomerQrCode",
                "courierCodeMsg", JavaOnlyMap.of("name", "幸福超市", "qrUrl", "https://q.example/b7", "desc", "扫码寄件", "expressInfo", "韵达")));
        FakeBluetoothPrinter.waitFor(() -> printer.received().contains("PRINT"));
        assertTrue(printer.received(), printer.received().matches("(?s).*\"幸福超市\".*QRCODE 16,\\d+,M,6,A,0,\"https://q.example/b7\".*\"扫码寄件\".*\"韵达\".*"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(js.calls.get(js.calls.size() - 1), js.calls.get(js.calls.size() - 1).endsWith("{\"name\":\"XT423-01\",\"count\":1}}"));
    }

    @Test
    public void qr380aCardEndsWellWhenThePrinterFinishesDuringAPoll() throws Exception {
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("QR380A-4", ADDRESS);
        printer.statuses.add(0x20);
        module(NewPrintQRCodeUtils.class).newPrintQRCodeClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "templateKey", "bigCustomerQrCode",
                "courierCodeMsg", JavaOnlyMap.of("name", "幸福超市", "qrUrl", "https://q.example/b7", "desc", "扫码寄件", "expressInfo", "韵达")));
        FakeBluetoothPrinter.waitFor(() -> printer.received().contains("PRINT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("onPrintEvent: {\"type\":\"success\",\"message\":\"数据上传成功！\",\"data\":{\"name\":\"QR380A-4\",\"count\":1}}", js.calls.get(js.calls.size() - 1));
    }

    @Test
    public void emptyScanListIsReportedToJs() throws Exception {
        new FakeBluetoothPrinter("QR380A-3", ADDRESS);
        module(NewPrintQRCodeUtils.class).newPrintQRCodeClick(JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS,
                "templateKey", "scanQrcode", "courierCodeMsg", JavaOnlyMap.of("paramsList", new JavaOnlyArray())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[onPrintEvent: {\"type\":\"error\",\"message\":\"没有可打印的订单\"}]", js.calls.toString());
    }

    @Test
    public void secondCourierQrRequestWhilePrintingIsIgnored() throws Exception {
        FakeBluetoothPrinter printer = new FakeBluetoothPrinter("XT423-01", ADDRESS);
        JavaOnlyMap request = JavaOnlyMap.of("lastPeripheralIdentifier", ADDRESS, "printCount", 2,
                "courierCodeMsg", JavaOnlyMap.of("brand", "yd", "realname", "张三", "phone", "13900001111", "qrCodeImg", "https://q.example/c1"));
        PrintQRCodeUtils module = module(PrintQRCodeUtils.class);
        module.newPrintQRCodeClick(request);
        FakeBluetoothPrinter.waitFor(() -> printer.received().contains("QRCODE"));
        module.newPrintQRCodeClick(request);
        FakeBluetoothPrinter.waitFor(() -> js.calls.size() > 1); // a second job would announce itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, printer.received().split("QRCODE 16,\\d+,M,6,A,0,\"https://q.example/c1\"").length - 1);
        assertEquals("onPrintEvent: {\"type\":\"success\",\"message\":\"数据上传成功！\",\"data\":{\"name\":\"XT423-01\",\"count\":2}}", js.calls.get(js.calls.size() - 1));
    }

    @Test
    public void printerNewUtilsAnswersAPrintBeforeAnyConnection() {
        login();
        module(PrinterNewUtils.class).newPrintClick(JavaOnlyMap.of("printList", JavaOnlyArray.of(sheet("O1", "773001"))), js.promise());
        assertEquals("error", result(0).getString("type"));
        assertEquals("打印机连接失败，请重试！", result(0).getString("message"));
    }

    private static void login() {
        LoginUserInfo user = new LoginUserInfo();
        user.setCm_id("c1");
        UserUtils.saveLoginUser(user);
    }

    private static JavaOnlyMap sheet(String order, String waybill) {
        return JavaOnlyMap.of("brand", "yd", "orderNumber", order, "wayBillNo", waybill, "receiveName", "李四",
                "receivePhone", "13900001111", "receiveAddress", "幸福路8号", "certificatePath", "Certificate/" + order + ".jpg");
    }

    /** What the promises were resolved with, in order. */
    private List<String> results() {
        return js.calls.stream().filter(c -> c.startsWith("resolve: ")).map(c -> c.substring(9)).collect(Collectors.toList());
    }

    private JSONObject result(int i) {
        return JSON.parseObject(results().get(i));
    }

    private static String iat(String word) {
        return "{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"" + word + "\",\"sc\":0}]}]}";
    }

    @Test
    public void jsIsToldWhenThePageGoesToANativeScreenAndComesBack() {
        ActivityController<ReactViewActivity> page = Robolectric.buildActivity(ReactViewActivity.class).setup();
        page.pause().stop();
        assertEquals("[]", js.calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("[componentWillGoToNative: ]", js.calls.toString());

        JsSide.appPackage(app).createNativeModules(context); // the next start of the app makes them again
        page.restart().start().resume();
        assertEquals("[componentWillGoToNative: , componentWillComeBackFromNative: ]", js.calls.toString());
    }

    @Test
    public void storageInOpensTheScannerOrTheDraftsPage() {
        LoginUserInfo user = new LoginUserInfo();
        user.setId("u1");
        UserUtils.saveLoginUser(user);
        StorageInModule storage = module(StorageInModule.class);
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
