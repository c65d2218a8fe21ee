/*
 * Exposes to React Native a call that connects to a Bluetooth printer and prints one QR-code label
 * printCount times, reporting progress and the outcome as JSON events named onPrintEvent. Control
 * runs from newPrintQRCodeClick to the connection callback, then startPrint and printOrder. After
 * that the runnable polls the printer status on the main-thread handler every 2000 ms and either
 * polls again, moves on through nextOrder, or ends the job in showPrintResult. current and count
 * are reset when each job starts, and noPrinting and printMachine are restored when it ends.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.common.log.AppLogger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.printer.bean.PrintModule;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.BlePrinter;
import com.valtetor.kdn.bleprinter.entity.PrintOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action4;

public class PrintQRCodeUtils extends ReactContextBaseJavaModule {
    public static final String ModuleName = "PrintQRCodeUtils";
    private PrintOrderInfo order;
    private PrintModule printModule;
    private BlePrinter printMachine;
    /**
     * Number of copies to print, taken from the request; it defaults to 1 when the key is absent.
     */
    private int printCount = 1;
    /**
     * Zero-based index of the copy being printed; it drives the progress text and the stop test in
     * nextOrder.
     */
    private int current;
    /**
     * Copies the printer has confirmed finished, reported as count in the final event.
     */
    private int count;
    private int time = 2000;
    private String printerName = "";
    private String address;
    /**
     * Once set, nothing here clears it, so the low-battery toast appears at most once for the life
     * of this module instance.
     */
    private boolean showToast;
    private boolean noPrinting = true;
    /**
     * Bound to the main looper, so status polls and the events they trigger run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PrintQRCodeUtils(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * 打印二维码
     *
     */
    @ReactMethod
    public void newPrintQRCodeClick(ReadableMap printerData) {
        // Blocks a second request while a connection or print job is in progress. The callback
        // restores the flag on connection failure, and showPrintResult does so when the job ends.
        if (noPrinting) {//非打印状态
            noPrinting = false;
            //重置打印数据
            count = 0;
            current = 0;
            order = getObject(printerData, "courierCodeMsg");
            // A present key of 0 or below reaches startPrint, which then prints nothing and sends
            // no event; the connection callback then frees the guard.
            printCount = getInt(printerData, "printCount");
            address = getString(printerData, "lastPeripheralIdentifier");//上次连接的address
            // The address from the request is handed to PrintModule as the last connected device,
            // and the connection callback replaces it with the device actually reached.
            printModule = new PrintModule(getCurrentActivity(), order.getCourierMsg(), address);
            printModule.openBluetooth(new Action4<String, Boolean, String, BlePrinter>() {
                @Override
                public void call(String name, Boolean aBoolean, String data, BlePrinter connectMachine) {
                    if (aBoolean && connectMachine != null) {
                        printerName = name;
                        address = data;
                        AppLogger.log("zjj", "成功连接打印机" + name + ",address=" + data);
                        UserUtils.setPrinterName(name);
                        UserUtils.setLastPeripheralIdentifier(address);
                        printMachine = connectMachine;
                        startPrint();
                    } else {//连接失败
                        // data is null here, so onError skips its teardown and only emits the
                        // error event; the reset below is what frees the guard.
                        onError("打印机连接异常", null);
                    }
                    // Reset here only when no job was started; otherwise showPrintResult resets
                    // it, so this guard spans the printing too.
                    if (!aBoolean || connectMachine == null || printCount < 1) {
                        noPrinting = true;
                    }
                    AppLogger.log("zjj", "newPrintClick() s=" + name + ",data=" + data);
                }
            });
        }
    }

    /**
     * Both branches start the same print of the single order and differ only in the first progress
     * text.
     */
    private void startPrint() {
        if (printCount == 1) {
            onUpdateMessage("请勿退出当前页面，打印中");
            printOrder();
        } else if (printCount > 1) {
            onUpdateMessage("正在打印第1个订单，请稍后");
            printOrder();
        }
    }

    /**
     * Sends the same order for every copy and schedules the first status poll time milliseconds
     * later.
     */
    private void printOrder() {
        printMachine.print(order);
        handler.postDelayed(runnable, time);
    }

    /**
     * Each run polls once. OK or BatteryLow counts a finished copy and goes to nextOrder, Printing
     * reposts this runnable for another poll, and NoPaper, CoverOpened or any other status ends
     * the job with that message. The QR380A branch handles status the same way as the other
     * branch, which only adds logging. Any exception, including one from getStatus, also ends the
     * job.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (printerName.contains("QR380A")) {
                    String status = printMachine.getStatus();
                    if ("OK".equals(status)||"BatteryLow".equals(status)) {
                        count++;
                        if("BatteryLow".equals(status)&&!showToast){
                            showToast=true;
                            ToastUtils.showShortSafe("打印机电量低");
                        }
                        nextOrder();
                    } else if ("Printing".equals(status)) {
                        handler.postDelayed(this, time);
                    } else if ("NoPaper".equals(status)) {
                        showPrintResult("打印机缺纸");
                        ToastUtils.showShortSafe("打印机缺纸");
                    } else if ("CoverOpened".equals(status)) {
                        showPrintResult("打印机舱盖打开");
                        ToastUtils.showShortSafe("打印机舱盖打开");
                    } else {
                        showPrintResult("打印机异常：" + status);
                        ToastUtils.showShortSafe("打印机异常：" + status);
                    }
                } else {
                    String status = printMachine.getStatus();
                    AppLogger.log("zjj", "打印机状态：" + status);
                    if ("OK".equals(status)||"BatteryLow".equals(status)) {
                        count++;
                        if("BatteryLow".equals(status)&&!showToast){
                            showToast=true;
                            ToastUtils.showShortSafe("打印机电量低");
                        }
                        nextOrder();
                    } else if ("Printing".equals(status)) {
                        handler.postDelayed(this, time);
                    } else if ("NoPaper".equals(status)) {
                        showPrintResult("打印机缺纸");
                        ToastUtils.showShortSafe("打印机缺纸");
                    } else if ("CoverOpened".equals(status)) {
                        showPrintResult("打印机舱盖打开");
                        ToastUtils.showShortSafe("打印机舱盖打开");
                    } else {
                        showPrintResult("打印机异常：" + status);
                        ToastUtils.showShortSafe("打印机异常：" + status);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.log("zjj", "e.getMessage()=" + e.getMessage());
                showPrintResult("打印机异常");
                ToastUtils.showShortSafe("打印机异常");
            }
        }
    };

    /**
     * Advances until the last copy. With printCount 3, the first OK moves current from 0 to 1 and
     * prints copy 2, and the second moves it from 1 to 2 and prints copy 3. The third finds
     * current 2 not below 2 and ends with success, by which point count is 3.
     */
    private void nextOrder() {
        if (printCount == 1) {
            showPrintResult("数据上传成功！");
        } else if (current < printCount - 1) {
            current++;
            onUpdateMessage("正在打印第" + (current + 1) + "个订单，请稍后");
            AppLogger.log("zjj", "正在打印第" + (current + 1) + "个订单，total=" + printCount);
            printOrder();
        } else {
            showPrintResult("数据上传成功！");
        }
    }

    /**
     * Every ending goes through here and onSuccess, including no paper or an open cover, so the
     * event type is always success and the caller tells outcomes apart by message and data.count.
     * The printer is then stopped and released and both references are dropped, so the next job
     * must reconnect.
     */
    private void showPrintResult(String msg) {
        noPrinting = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", printerName);
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onSuccess(msg, jsonObject);
        if (printMachine != null) {
            printMachine.stopPrint();
            printMachine.release();
        }
        printMachine = null;
        printModule = null;
    }

    /**
     * Payload shape: {"type":"success","message":msg,"data":{"name":...,"count":...}}; without
     * data only type and message are sent.
     */
    public void onSuccess(String message, JSONObject data) {
        JSONObject object = getJsonParam("success", message);
        if (data != null) {
            try {
                object.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        emitEvent("onPrintEvent", object.toString());
    }

    /**
     * Teardown runs only when data is non-null. It releases the printer, frees the guard and
     * clears the saved printer name and address, so the next request starts without a remembered
     * device. The error event is emitted in both cases.
     */
    public void onError(String message, JSONObject data) {
        JSONObject object = getJsonParam("error", message);
        if (data != null) {
            try {
                object.put("data", data);
                if (printMachine != null) {
                    printMachine.stopPrint();
                    printMachine.release();
                }
                printMachine = null;
                printModule = null;
                noPrinting=true;
                UserUtils.setPrinterName("");
                UserUtils.setLastPeripheralIdentifier("");
                Log.i("zjj", "onError data=" + data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        emitEvent("onPrintEvent", object.toString());
    }

    public void onUpdateMessage(String message) {
        // An empty or null message falls back to the default loading text.
        JSONObject object = getJsonParam("update", TextUtils.isEmpty(message) ? "加载中..." : message);
        emitEvent("onPrintEvent", object.toString());
    }

    private JSONObject getJsonParam(String op, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", op);
            object.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static void emitEvent(String eventName, String eventData) {
        ReactViewActivity.emitEvent(eventName, eventData);
    }

    private String getString(ReadableMap properties, String key) {
        return properties != null && properties.hasKey(key) ? properties.getString(key) : "";
    }

    /**
     * Defaults to 1, not 0, so an absent printCount still prints one copy.
     */
    private int getInt(ReadableMap map, String key) {
        return map != null && map.hasKey(key) ? map.getInt(key) : 1;
    }

    /**
     * Reads the nested map under key with the same field keys as the qrcode layout in
     * ParseDataUtil. Without the key an empty PrintOrderInfo is returned, and getString tolerates
     * a null nested map.
     */
    private PrintOrderInfo getObject(ReadableMap properties, String key) {
        PrintOrderInfo printOrder = new PrintOrderInfo();
        if (properties != null && properties.hasKey(key)) {
            ReadableMap map = properties.getMap(key);
            printOrder.setBrand(getString(map, "brand"));
            printOrder.setRealname(getString(map, "realname"));
            printOrder.setPhone(getString(map, "phone"));
            printOrder.setPrintLabel(getString(map, "printLabel"));
            printOrder.setQrCodeImg(getString(map, "qrCodeImg"));
            printOrder.setDesc(getString(map, "desc"));
            printOrder.setDesc1(getString(map, "desc1"));
            printOrder.setDesc2(getString(map, "desc2"));
            printOrder.setAppDesc(getString(map, "appDesc"));
        }
        return printOrder;
    }

    /**
     * Name the JavaScript side uses to look up this module.
     */
    @Override
    public String getName() {
        return ModuleName;
    }


}
