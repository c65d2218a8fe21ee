/*
 * Connects a React Native caller to two kinds of Bluetooth printers and reports each outcome by
 * resolving one stored Promise with a JSON string. For a "bigPrinter" request it either only
 * connects through CloudPrintManager or, given a print list, downloads the first entry's images
 * and then sends head, body, foot, image and reverse commands in one connect-print-disconnect
 * pass. Otherwise it connects a PrintMachine through NewPrintModule, starts printing the first
 * parsed Order, and polls the machine status on a main-thread Handler until the job ends. A
 * finished label updates the counters that showPrintResult reports and, when the order has no
 * certificate path, renders and uploads a picture of the sheet on a background thread.
 * connectPrinter must have set printMachine before any order can print.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.common.base.LogUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.react.modules.http.HttpUtils;
import com.syvetra.posthouse.react.modules.printer.bean.NewPrintModule;
import com.syvetra.posthouse.react.modules.printer.bean.Order;
import com.syvetra.posthouse.react.modules.printer.cloud.BitmapDownUtils;
import com.syvetra.posthouse.react.modules.printer.cloud.CloudPrintManager;
import com.syvetra.posthouse.react.modules.printer.cloud.entity.DownloadCallback;
import com.syvetra.posthouse.react.modules.printer.cloud.entity.ImageCmd;
import com.syvetra.posthouse.react.modules.printer.cloud.entity.ReverseCmd;
import com.syvetra.posthouse.react.modules.printer.utils.ElectronicSheetPrintTools;
import com.syvetra.posthouse.util.BitmapRotator;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.printnew.printer.PrintMachine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.functions.Action4;

/**
 * As a DownloadCallback it receives success() and error() from BitmapDownUtils, which resume the
 * big-printer path in toPrint or report the download failure.
 */
public class PrinterNewUtils extends HttpUtils implements ActivityEventListener, DownloadCallback {

    public static final String ModuleName = "PrinterNewUtils";
    /**
     * Relative upload path passed to okGoPost in saveCopySheet.
     */
    private static final String UPLOAD_ORDER_SHEET = "image/uploadComm";

    /**
     * Created by each connectPrinter call; onActivityResult uses it to continue after the
     * Bluetooth-enable request returns, and cancelConnect drops it.
     */
    private NewPrintModule printModule;
    /**
     * Set only after a confirmed connection; while it is null, newPrintClick reports a connection
     * error instead of printing.
     */
    private PrintMachine printMachine;

    private List<String> waybillNos;
    private List<String> orderNos;
    private List<String> printerList;

    /**
     * Parsed from the latest request's printList; only its first element is printed and polled.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Bluetooth address from lastPeripheralIdentifier, overwritten by connectPrinter's callback
     * and saved as the last address in connectSuccess.
     */
    private String address;
    /**
     * The pending JS promise; every result helper resolves it at most once and then sets it to
     * null, so later results for the same request are dropped.
     */
    private Promise promise;
    /**
     * Poll interval in milliseconds: the first status check runs 2 s after startPrint, and each
     * "Printing" reply schedules another check 2 s later.
     */
    private int time = 2 * 1000;
    /**
     * total counts print requests since connectPrinter set it to zero, and success counts polls
     * that saw OK or BatteryLow. Example: connect, then two prints where the second reports
     * NoPaper, gives total 2 and success 1, so showPrintResult reports fail 1.
     */
    private int success = 0, fail = 0, total = 1, upload = 0;
    /**
     * Reset on each newPrintClick so the low-battery toast appears at most once per request.
     */
    private boolean showToast;
    /**
     * Bound to the main looper, so the polling runnable and its toasts run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Name from the last successful connection; the poll compares it with "QR380A" to pick a
     * branch.
     */
    private String printerName = "";

    /**
     * Polls the PrintMachine status for the order just sent. A finished job (OK or BatteryLow) is
     * counted and reported, "Printing" reschedules the poll, and any other status or any exception
     * resolves the promise with an error. Since it reschedules only on "Printing", one request
     * ends after its first terminal status.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The first order is the one newPrintClick passed to startPrint.
                Order order = orders.get(0);
                if (printerName.contains("QR380A")) {

                    // Same handling as the other branch: the status is read once per poll.
                    String status = printMachine.getStatus();
                    if ("OK".equals(status) || "BatteryLow".equals(status)) {
                        success++;
                        // These numbers accumulate across requests until cancelConnect clears
                        // them, so each result lists every order printed since then.
                        getWaybillNos().add(order.getDeliverNo());
                        getOrderNos().add(order.getId());
                        // 打印完成
                        showPrintResult("success", "数据上传成功！");
                        // 上传面单照片
                        if (TextUtils.isEmpty(order.getCertificatePath())) {
                            // saveCopySheet posts with a null promise, so the upload's outcome
                            // is not returned to the JS caller.
                            uploadOrderSheet(order);
                        }

                        if ("BatteryLow".equals(status) && !showToast) {
                            showToast = true;
                            ToastUtils.showShortSafe("打印机电量低");
                        }

                    } else if ("Printing".equals(status)) {
                        // No retry limit: polling continues until the status changes or a new
                        // request removes the callback.
                        handler.postDelayed(this, time);
                    } else if ("NoPaper".equals(status)) {
                        showPrintResult("error", "打印机缺纸");
                        ToastUtils.showShortSafe("打印机缺纸");
                    } else if ("CoverOpened".equals(status)) {
                        showPrintResult("error", "打印机舱盖打开");
                        ToastUtils.showShortSafe("打印机舱盖打开");
                    } else {
                        showPrintResult("error", "打印机异常：" + status);
                        ToastUtils.showShortSafe("打印机异常：" + status);
                    }

                } else {
                    String status = printMachine.getStatus();

                    LogUtils.log("zjj", "打印机状态：" + status);

                    if ("OK".equals(status) || "BatteryLow".equals(status)) {
                        success++;
                        getWaybillNos().add(order.getDeliverNo());
                        getOrderNos().add(order.getId());
                        // 打印完成
                        showPrintResult("success", "数据上传成功！");
                        // 上传面单照片
                        if (TextUtils.isEmpty(order.getCertificatePath())) {
                            uploadOrderSheet(order);
                        }

                        if ("BatteryLow".equals(status) && !showToast) {
                            showToast = true;
                            ToastUtils.showShortSafe("打印机电量低");
                        }

                    } else if ("Printing".equals(status)) {
                        handler.postDelayed(this, time);
                    } else if ("NoPaper".equals(status)) {
                        showPrintResult("error", "打印机缺纸");
                        ToastUtils.showShortSafe("打印机缺纸");
                    } else if ("CoverOpened".equals(status)) {
                        showPrintResult("error", "打印机舱盖打开");
                        ToastUtils.showShortSafe("打印机舱盖打开");
                    } else {
                        showPrintResult("error", "打印机异常：" + status);
                        ToastUtils.showShortSafe("打印机异常：" + status);
                    }
                }
            } catch (Exception e) {
                // Any exception from getStatus or the order access ends polling with a generic
                // error result.
                e.printStackTrace();
                LogUtils.log("zjj", "e.getMessage()=" + e.getMessage());
                showPrintResult("error", "打印机异常");
                ToastUtils.showShortSafe("打印机异常");
            }
        }
    };

    /**
     * Registers for activity results so the Bluetooth-enable request started through
     * NewPrintModule can be followed up in onActivityResult.
     */
    public PrinterNewUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void newPrintClick(ReadableMap obj, Promise promise) {
        // A new request ends the status polling of an earlier print, so two polls never count
        // the same order.
        handler.removeCallbacks(runnable);
        // Stored before any branch so the connect and print helpers can resolve it; an earlier
        // promise that was still pending is replaced and never settled.
        this.promise = promise;

        showToast = false;
        // Both printer paths need a current activity; without one the request resolves with a
        // connection error.
        if (getCurrentActivity() == null) {
            showPrintResult("error", "打印机连接失败，请重试！");
        } else {
            if (obj.hasKey("type") && "bigPrinter".equals(obj.getString("type"))) {
                address = ParseDataUtil.getString(obj, "lastPeripheralIdentifier");
                if (TextUtils.isEmpty(address)) {
                    // The only branch that rejects; every other failure resolves with a JSON whose
                    // type is "error".
                    promise.reject(new Exception("未找到打印机，请重新选择打印机设备！"));
                    return;
                }

                // 获取热敏面单的参数
                ReadableArray printList = null;
                if (obj.hasKey("printList")) {
                    printList = obj.getArray("printList");
                }

                if (printList != null && printList.size() > 0) {
                    // Only the first print-list entry is used; toPrint reads it from the model
                    // field once the images have downloaded.
                    model = printList.getMap(0);
                    ReadableArray image = model.getArray("image");
                    downLoadImgs(image);
                } else {
                    // Without a print list the request only opens a connection, and connectSuccess
                    // returns the address as the message.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    try {
                        if (CloudPrintManager.getInstance().connect(device)) {
                            // 连接成功
                            connectSuccess(address);
                        } else {
                            connectFailed();
                        }
                    } catch (IOException e) {
                        // 打印机异常
                        connectFailed();
                    }
                }

            } else {
                // Read per request from settings keyed by cm_id; startPrint receives true for
                // sound unless the setting equals 1, and true for auto-print only when it equals
                // 1.
                int sound = UserUtils.getSoundSetting(UserUtils.getUserInfo().getCm_id());
                int print = UserUtils.getAutoPrintSetting(UserUtils.getUserInfo().getCm_id());
                orders = mappingOrderData(obj);
                // A request with no printList, or an empty one, is handled as a connect request,
                // and connectPrinter then sets the counters to zero.
                if (orders == null || (orders != null && orders.size() == 0)) {
                    connectPrinter(obj);
                } else {
                    // Counted before the connection check, so a request that fails because
                    // printMachine is null still raises the reported fail count.
                    total++;
                    if (printMachine == null) {
                        showPrintResult("error", "打印机连接失败，请重试！");
                        return;
                    }
                    // 处理orders数据
                    printMachine.startPrint(ParseDataUtil.parsePrintInfos(orders.get(0)),
                            sound != 0x01, print == 0x01);

                    // The first status check waits one interval rather than running immediately.
                    handler.postDelayed(runnable, time);

                    LogUtils.log("zjj", "*************打印机开始打印*************");
                }
            }
        }
    }

    /**
     * First printList entry of the latest big-printer request; newPrintClick writes it and toPrint
     * reads it.
     */
    private ReadableMap model;

    /**
     * Reports the running tally since the last connect, not just this request; fail is total minus
     * success. The number lists are turned into fastjson arrays through a JSON round trip, and the
     * result is resolved as a string.
     */
    private void showPrintResult(String type, String message) {
        JSONObject json = new JSONObject();
        // 成功数量
        json.put("success", success);
        // 失败数量
        json.put("fail", total - success);
        // 总数量
        json.put("total", total);
        // 打印机名称
        json.put("name", UserUtils.getUserName());
        // 运单数组
        json.put("waybillNos", JSONArray.parseArray(JSON.toJSONString(getWaybillNos())));
        // 订单数组
        json.put("orderNos", JSONArray.parseArray(JSON.toJSONString(getOrderNos())));

        JSONObject result = new JSONObject();
        result.put("type", type);
        result.put("message", message);
        result.put("data", json);

        Log.i("zjj", "json=" + result.toString());
        if (promise != null) {
            promise.resolve(result.toString());
            promise = null;
        }
    }

    /**
     * 上传小票
     */
    private void uploadOrderSheet(final Order data) {
        // One executor per upload; shutdown right after execute lets the queued task finish and
        // then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            @Override
            public void run() {

                String id = data.getId();
                String brand = data.getBrand();
                String charges = data.getCharacters();

                final Bitmap obmp1;
                // The brand selects the renderer; any other brand uses the generic renderer, which
                // also receives the current activity.
                if ("sto".equals(brand)) {
                    obmp1 = ElectronicSheetPrintTools.convertSTOViewPic(data, charges);

                } else if ("zt".equals(brand)) {
                    obmp1 = ElectronicSheetPrintTools.convertZTViewPic(data, charges);

                } else if ("ane".equals(brand)) {
                    obmp1 = ElectronicSheetPrintTools.convertAneViewPic(data, charges);

                } else if ("yt".equals(brand)) {
                    obmp1 = ElectronicSheetPrintTools.convertYTViewPic(data, charges);

                } else if ("yd".equals(brand)) {
                    obmp1 = ElectronicSheetPrintTools.convertYDViewPic(data, charges);

                } else {
                    obmp1 = ElectronicSheetPrintTools.convertOtherViewPic(data, charges, getCurrentActivity());
                }

                // If no bitmap is rendered, nothing is uploaded.
                if (obmp1 == null) return;

                // The bitmap is passed to BitmapRotator.compress with 60 and then base64-encoded
                // so it can travel in the JSON body.
                Bitmap compressBitmap = BitmapRotator.compress(obmp1, 60);
                String fileStream = BitmapRotator.toBase64(compressBitmap);
                saveCopySheet(fileStream, id);
            }
        });
        executor.shutdown();
    }

    /**
     * Builds the upload body: the base64 image under the Certificate path with a .jpg suffix, plus
     * extra data naming the API URL, the order id, the send setting and the printer.
     */
    private void saveCopySheet(String fileStream, String orderNumber) {
        JSONObject data = new JSONObject();
        data.put("fileStream", fileStream);
        data.put("path", "Certificate");
        data.put("suffix", ".jpg"); // 必填 文件后缀
        JSONObject extra = new JSONObject();
        extra.put("apiUrl", AppPaths.BASE_URL + "v1/Order/updatePrint");
        extra.put("orderNumber", orderNumber);
        String cm_id = UserUtils.getUserInfo().getCm_id();
        // Packs two settings into one number, send type in the tens and delay in the units: type 2
        // with delay 5 gives 25. A delay of 10 or more spills into the tens digit.
        int autoSend = UserUtils.getSendType(cm_id) * 10 + UserUtils.getSendDelay(cm_id);
        extra.put("autoSend", autoSend);

        JSONObject printer = new JSONObject();
        printer.put("name", UserUtils.getUserName());
        printer.put("id", UserUtils.getUserId());
        extra.put("printer", printer);
        data.put("extra", extra);
        okGoPost(UPLOAD_ORDER_SHEET, data, null, null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Reacts only to the Bluetooth-enable request and hands control back to the module that
        // issued it; nothing happens if cancelConnect has already dropped that module.
        if (requestCode == NewPrintModule.REQUEST_OPEN_BT_CODE) {
            if (printModule != null)
                printModule.startBluetooth();
        }
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 解析打印数据
     */
    private ArrayList<Order> mappingOrderData(ReadableMap obj) {
        // 获取热敏面单的参数
        ArrayList<Order> orders = null;
        // Returns null when there is no printList key and an empty list when the array is empty,
        // and newPrintClick treats both as a connect request. Each entry is parsed by
        // ParseDataUtil.parseOrderData.
        if (obj.hasKey("printList")) {
            ReadableArray printList = obj.getArray("printList");
            orders = new ArrayList<>();
            for (int i = 0; i < printList.size(); i++) {
                ReadableMap map = printList.getMap(i);
                orders.add(ParseDataUtil.parseOrderData(map));
            }
        }

        return orders;
    }

    @ReactMethod
    public void cancelConnect(ReadableMap obj) {
        if (printMachine != null) {
            printMachine.cancel();
            printMachine.disconnect();
        }
        printModule = null;
        printMachine = null;
        getWaybillNos().clear();
        getOrderNos().clear();

        Log.i("zjj", "************cancelConnect()***********");
    }


    /**
     * 取消打印任务并断开连接
     */
    private void destroyPrinter() {
        // Used when a connection fails; it keeps printModule and the collected numbers.
        if (printMachine != null) {
            printMachine.cancel();
            printMachine.disconnect();
        }

        printMachine = null;
    }

    /**
     * Created lazily so showPrintResult and the poll can use the list before any print;
     * cancelConnect clears it rather than replacing it.
     */
    public List<String> getWaybillNos() {
        if (waybillNos == null) {
            waybillNos = new ArrayList<>();
        }

        return waybillNos;
    }

    public List<String> getOrderNos() {
        if (orderNos == null) {
            orderNos = new ArrayList<>();
        }

        return orderNos;
    }

    public List<String> getDevices() {
        if (printerList == null) {
            printerList = new ArrayList<>();
        }

        return printerList;
    }

    @Override
    public String getName() {
        return ModuleName;
    }

    @ReactMethod
    public void blueToothIsOpen(Promise promise) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returns before the adapter is on. A true return from enable() means Bluetooth
        // is turning on, which also resolves.
        boolean enabling = defaultAdapter.enable();
        // Resolves when Bluetooth is already on or turning on, and rejects only when both are
        // false.
        boolean enabled = defaultAdapter.isEnabled() || enabling;
        if (!enabled) {
            promise.reject(new Exception("蓝牙关闭"));
            LogUtils.log("zjj", "蓝牙关闭");
        } else {
            promise.resolve("蓝牙打开");
            LogUtils.log("zjj", "蓝牙打开");
        }
    }

    @ReactMethod
    public void connectPrinter(ReadableMap obj) {
        success = 0;
        fail = 0;
        total = 0;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            destroyPrinter();
            connectFailed();
        } else {
            address = ParseDataUtil.getString(obj, "lastPeripheralIdentifier");
            printModule = new NewPrintModule(activity, address);
            printModule.openBluetooth(new Action4<String, Boolean, String, PrintMachine>() {
                @Override
                public void call(String name, Boolean isConnected, String address, PrintMachine machine) {
                    JSONObject result = new JSONObject();
                    // Success needs both the flag and a machine that reports itself connected;
                    // otherwise the machine is torn down and the promise resolves with an error.
                    if (isConnected && machine != null && machine.isConnected()) {
                        PrinterNewUtils.this.address = address;
                        PrinterNewUtils.this.printerName = name;
                        // 连接成功
                        connectSuccess(name);
                        // The field takes PrintMachine.getInstance(), not the callback's machine
                        // argument, and is assigned after connectSuccess has already resolved the
                        // promise.
                        printMachine = PrintMachine.getInstance();

                    } else {
                        destroyPrinter();
                        connectFailed();
                    }
                    LogUtils.log("zjj", "connectPrinter() name=" + name + ",address=" + address + ",isConnected=" + isConnected);
                }
            });
        }
    }

    /**
     * Resolves rather than rejects, with status and type "error" and an empty message, so the JS
     * side must inspect the JSON.
     */
    private void connectFailed() {
        JSONObject result = new JSONObject();

        result.put("status", "error");
        result.put("type", "error");
        result.put("message", "");
        if (promise != null) {
            promise.resolve(result.toJSONString());
            promise = null;
        }
    }

    /**
     * The name argument becomes the message. saveUserName stores it, and showPrintResult and
     * saveCopySheet read it back through getUserName; the address field is saved as the last
     * address.
     */
    private void connectSuccess(String name) {
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("type", "success");
        result.put("message", name);


        UserUtils.saveUserName(name);
        UserUtils.saveLastAddress(address);
        if (promise != null) {
            promise.resolve(result.toJSONString());
            promise = null;
        }
    }


    /**
     * Collects the image urls; an entry without a url leaves a null slot in the array given to
     * BitmapDownUtils. With this object as the callback, success leads to toPrint and error
     * reports the message; with no images it prints at once.
     */
    private void downLoadImgs(ReadableArray image) {
        if (image != null && image.size() > 0) {
            String[] urls = new String[image.size()];
            for (int i = 0; i < image.size(); i++) {
                ReadableMap map = image.getMap(i);
                if (map != null && !TextUtils.isEmpty(map.getString("url"))) {
                    urls[i] = map.getString("url");
                }
            }


            BitmapDownUtils bitmapDownUtils = new BitmapDownUtils();
            bitmapDownUtils.startDownload(urls, this);
        } else {
            toPrint();
        }
    }

    /**
     * Reads the model's head, body, "<text>", foot, image and reverse keys, turns them into
     * command lists, and sends everything in one CloudPrintManager connectPrint call, which also
     * makes the connection on this path.
     */
    private void toPrint() {
        String head = "";
        String text = "";
        String foot = "";
        ReadableMap textImg = null;
        ReadableArray image = null;
        ReadableArray reverses = null;

        // A missing or empty head is reported as a bad print command without connecting.
        if (model != null && !TextUtils.isEmpty(model.getString("head"))) {

            if (model.hasKey("head")) {
                head = model.getString("head");
            }

            if (model.hasKey("body")) {
                text = model.getString("body");
            }

            if (model.hasKey("<text>")) {
                textImg = model.getMap("<text>");
            }

            if (model.hasKey("foot")) {
                foot = model.getString("foot");
            }

            if (model.hasKey("image")) {
                image = model.getArray("image");
            }

            if (model.hasKey("reverse")) {
                reverses = model.getArray("reverse");
            }

            // The text image goes first with type 274, then each image that has a url with type
            // 273, in array order.
            List<ImageCmd> imageCmds = new ArrayList<>();
            if (textImg != null && !TextUtils.isEmpty(textImg.getString("cmd"))) {
                ImageCmd imageCmd = new ImageCmd();
                imageCmd.setType(274);
                imageCmd.setUrl(textImg.getString("text"));
                imageCmd.setCmd(textImg.getString("cmd"));
                imageCmds.add(imageCmd);
            }
            if (image != null && image.size() > 0) {
                for (int i = 0; i < image.size(); i++) {
                    ReadableMap map = image.getMap(i);
                    if (map != null && !TextUtils.isEmpty(map.getString("url"))) {
                        ImageCmd imageCmd = new ImageCmd();
                        imageCmd.setType(273);
                        imageCmd.setCmd(map.getString("cmd"));
                        imageCmd.setUrl(map.getString("url"));
                        imageCmds.add(imageCmd);
                    }
                }
            }

            // Reverse entries without text are skipped; each kept entry carries padding, text
            // size, text and command.
            List<ReverseCmd> reverseCmds = new ArrayList<>();
            if (reverses != null && reverses.size() > 0) {
                for (int i = 0; i < reverses.size(); i++) {
                    ReadableMap map = reverses.getMap(i);
                    if (map != null && !TextUtils.isEmpty(map.getString("text"))) {
                        ReverseCmd reverseCmd = new ReverseCmd();
                        reverseCmd.setPadding(map.getString("padding"));
                        reverseCmd.setTextsize(map.getInt("textsize"));
                        reverseCmd.setText(map.getString("text"));
                        reverseCmd.setCmd(map.getString("cmd"));
                        reverseCmds.add(reverseCmd);
                    }
                }
            }


            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothDevice device = adapter.getRemoteDevice(address);

            LogUtils.log("tag", head);

            try {
                if (CloudPrintManager.getInstance().connectPrint(device, head, text, foot, imageCmds, reverseCmds)) {
                    // 打印成功
                    showPrintResult("success", "打印成功！");
                } else {
                    // 打印失败
                    showPrintResult("error", "打印失败！");
                }
            } catch (IOException e) {
                // 打印机异常
                showPrintResult("error", "打印机异常:" + e.getMessage());
            } finally {
                // Runs after success, failure or IOException, so every print on this path ends
                // disconnected.
                CloudPrintManager.getInstance().disconnectPrinter();
            }
        } else {
            showPrintResult("error", "打印指令异常，请重试！");
        }
    }


    /**
     * 下载失败
     */
    @Override
    public void error(int error, String msg) {

        // Download failures resolve the promise with the downloader's message and also show it as
        // a toast.
        showPrintResult("error", msg);
        ToastUtils.showShortSafe(msg);
    }

    /**
     * 下载完成
     */
    @Override
    public void success() {
        // All images have downloaded; printing continues with the model stored by newPrintClick.
        toPrint();
    }
}
