/*
 * Prints one of three QR-code templates on a Bluetooth printer and reports progress to JavaScript
 * as JSON strings on the onPrintEvent event. newPrintQRCodeClick reads the job into fields and
 * opens Bluetooth through NewPrintModule. The connect callback saves the printer name and address
 * to preferences and calls startPrint. printOrder sends one print and schedules runnable on the
 * main looper, which polls the printer status. A good status moves on through nextOrder, and a
 * fault ends the job through showPrintResult, which also disconnects and releases the printer. The
 * noPrinting flag keeps jobs from overlapping.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.common.log.LogUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.printer.bean.NewPrintModule;
import com.syvetra.posthouse.util.PreferenceUtils;
import com.valtetor.kdn.bleprinter.entity.OrderInfo;
import com.valtetor.kdn.bleprinter.printnew.printer.PrintMachine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action4;

public class NewPrintQRCodeUtils extends ReactContextBaseJavaModule implements ActivityEventListener {
    /**
     * Orders for scanQrcode, indexed by current.
     */
    private List<OrderInfo> orders;
    /**
     * Prints in the job. It comes from the map's printCount (1 when absent), or from the list size
     * for scanQrcode; startPrint sends nothing when it is below 1.
     */
    private int printCount = 1;
    public static final String ModuleName = "NewPrintQRCodeUtils";
    private PrintMachine printMachine;
    private OrderInfo order;
    /**
     * Delay in milliseconds between sending a print and each status poll.
     */
    private int time = 2000;
    /**
     * Starts as the map's lastPeripheralIdentifier and is replaced by the address reported on
     * connect.
     */
    private String address;
    private int count;
    /**
     * Name reported on connect; runnable checks it for QR380A, and showPrintResult returns it in
     * the result data.
     */
    private String printerName = "";
    private NewPrintModule printModule;
    private int current;
    /**
     * Selects the job kind: qrcode, scanQrcode or bigCustomerQrCode. Any other key still connects
     * and polls, but printOrder sends nothing.
     */
    private String templateKey = "";
    private String name = "";
    private String qrUrl = "";
    private String desc = "";
    private  String  expressInfo = "";
    private boolean noPrinting = true;

    public NewPrintQRCodeUtils(ReactApplicationContext context) {
        super(context);
        // Registered so onActivityResult receives the result of the Bluetooth enable request.
        context.addActivityEventListener(this);
    }

    @ReactMethod
    public void newPrintQRCodeClick(ReadableMap texts) {
        // Ignored while a connection or print job is in progress; the connect callback restores
        // the flag when no job starts, and showPrintResult does so when the job ends.
        if (!noPrinting) {
            return;
        }
        // count is the number of jobs confirmed done; current is the index of the order being
        // printed. Both restart at zero on every click that starts a job.
        count = 0;
        current = 0;
        printCount = getInt(texts, "printCount");
        address = getString(texts, "lastPeripheralIdentifier");
        templateKey = getString(texts,"templateKey");
        if("qrcode".equals(templateKey)){
            // qrcode prints a single order parsed from courierCodeMsg.
            order = getOrderInfo(texts, "courierCodeMsg");
        }else  if("scanQrcode".equals(templateKey)){
            orders = getOrderList(texts.getMap("courierCodeMsg"), "paramsList");
            // For scanQrcode the list size replaces the passed printCount. An empty list is
            // reported as an error before connecting.
            printCount = orders.size();
            if (orders.isEmpty()) {
                onError("没有可打印的订单", null);
                return;
            }
            LogUtils.print("dev","printCount="+printCount);
        }
        else  if("bigCustomerQrCode".equals(templateKey)){
            // Without courierCodeMsg the four text fields keep the values from the previous job.
            if(texts != null && texts.hasKey("courierCodeMsg")){
                ReadableMap textsMap =  texts.getMap("courierCodeMsg");
                name = getString(textsMap,"name");
                qrUrl = getString(textsMap,"qrUrl");
                desc = getString(textsMap,"desc");
                expressInfo = getString(textsMap,"expressInfo");
            }
        }
        // Set before connecting, so a second click during the connection attempt is dropped.
        noPrinting = false;
        // A new NewPrintModule for each job, bound to the current activity and the saved address.
        printModule = new NewPrintModule(getCurrentActivity(), address);
        printModule.openBluetooth(new Action4<String, Boolean, String, PrintMachine>() {
            @Override
            public void call(String name, Boolean success, String data, PrintMachine printMachine) {
                if (success && printMachine != null) {
                    printerName = name;
                    address = data;
                    LogUtils.print("dev", "成功连接打印机:"+name+",address="+address);
                    PreferenceUtils.setPrinterName(printerName);
                    PreferenceUtils.setPrinterAddress(address);
                    NewPrintQRCodeUtils.this.printMachine = printMachine;
                    startPrint();
                } else {
                    onError("打印机连接异常", null);
                }
                // With printCount below 1 startPrint sends nothing and no poll is scheduled, so
                // the flag must be restored here.
                if (!success || printMachine == null || printCount < 1) {
                    noPrinting = true;
                }
                LogUtils.print("dev", "newPrintClick() s=" + name + ",data=" + data);
            }
        });

    }

    private void startPrint() {
        // Both branches start with index 0; they differ only in the progress text shown.
        if (printCount == 1) {
            onUpdateMessage("请勿退出当前页面，打印中");
            printOrder();
        } else if (printCount > 1) {
            onUpdateMessage("正在打印第1单，请稍后");
            printOrder();
        }
    }

    private void printOrder() {
        if("qrcode".equals(templateKey)){
            printMachine.printOrderInfo(order);
        }else if("scanQrcode".equals(templateKey)){
            printMachine.printScanOrder(orders.get(current));
        }else if("bigCustomerQrCode".equals(templateKey)){
            printMachine.printBigCustomerQrCode(name,qrUrl,desc,expressInfo);
        }

        // Each print schedules one status check time ms later. runnable reschedules itself while
        // the printer reports Printing.
        handler.postDelayed(runnable, time);
    }

    /**
     * Main-looper handler, so runnable and the events it triggers run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String status = null;
            try {
 				// On this branch getStatus is read once per pass, so all checks see the same value.
 				if(printerName.contains("QR380A") && ("qrcode".equals(templateKey) || "bigCustomerQrCode".equals(templateKey))){
					status = printMachine.getStatus();
					// OK and BatteryLow both count as a finished print; count is returned in the
					// result data.
					if ("OK".equals(status)||"BatteryLow".equals(status)) {
						count += 1;
						// showToast is only ever set to true, so the low-battery toast appears at
						// most once per module instance.
						if ("BatteryLow".equals(status)&&!showToast){
							showToast = true;
							ToastUtils.showShortSafe("打印机电量低");
						}
						nextOrder();
					} else if ("Printing".equals(status)) {
						handler.postDelayed(runnable, time);
					} else if ("NoPaper".equals(status)) {
						// Faults end the job through showPrintResult, which still emits a
						// success-type event that carries the fault text.
						showPrintResult("打印机缺纸");
						ToastUtils.showShortSafe("打印机缺纸");
					} else if ("CoverOpened".equals(status)) {
						showPrintResult("打印机舱盖打开");
						ToastUtils.showShortSafe("打印机舱盖打开");
					}else{
						showPrintResult("打印机异常：" + status);
						ToastUtils.showShortSafe("打印机异常：" + status);
					}
				}else {
					// Applies the same status rules as the branch above; only this branch logs the
					// status.
					status = printMachine.getStatus();
					LogUtils.print("dev","打印机状态："+status);
					if ("OK".equals(status)||"BatteryLow".equals(status)) {
						count += 1;
						if ("BatteryLow".equals(status)&&!showToast){
							showToast = true;
							ToastUtils.showShortSafe("打印机电量低");
						}
						nextOrder();
					} else if ("Printing".equals(status)) {
						handler.postDelayed(runnable, time);
					} else if ("NoPaper".equals(status)) {
						showPrintResult("打印机缺纸");
						ToastUtils.showShortSafe("打印机缺纸");
					} else if ("CoverOpened".equals(status)) {
						showPrintResult("打印机舱盖打开");
						ToastUtils.showShortSafe("打印机舱盖打开");
					}else{
						showPrintResult("打印机异常：" + status);
						ToastUtils.showShortSafe("打印机异常：" + status);
					}
				}

            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.print("dev", "e.getMessage()=" + e.getMessage());
                showPrintResult("打印机异常");
                ToastUtils.showShortSafe("打印机异常");
            }
        }
    };
    private boolean showToast;

    /**
     * With printCount 3, the first OK moves current from 0 to 1 and prints again, and the second
     * moves it to 2. After the third OK, current equals printCount-1, so the result is shown with
     * count 3.
     */
    private void nextOrder() {
        if (printCount == 1) {
            showPrintResult("数据上传成功！");
        } else if (current < printCount - 1) {
            current = current + 1;
            onUpdateMessage("正在打印第" + (current + 1) + "单，请稍后");
            LogUtils.print("dev", "正在打印第" + (current + 1) + "个订单，total=" + printCount);
            printOrder();
        } else {
            showPrintResult("数据上传成功！");
        }
    }

    /**
     * Ends every job, success or fault. It clears the busy flag, sends the printer name and count,
     * and then disconnects and releases the printer.
     */
    private void showPrintResult(String result) {
        noPrinting = true;
        JSONObject data = new JSONObject();
        try {
            data.put("name", printerName);
            data.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onSuccess(result, data);
        if (printMachine != null) {
            printMachine.disconnect();
            printMachine.release();
        }
        printMachine = null;
        printModule = null;
    }


    @Override
    public String getName() {
        return ModuleName;
    }

    public void onSuccess(String message, JSONObject data) {
        // Event JSON has the form type "success", message and an optional data object.
        final JSONObject jsonObject = getJsonParam("success", message);
        if (data != null) {
            try {
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        emitEvent("onPrintEvent", jsonObject.toString());
    }

    /**
     * Only a non-null data also tears down the printer and clears the saved name and address; the
     * calls in newPrintQRCodeClick pass null, so they only emit the event.
     */
    public void onError(String message, JSONObject data) {
        final JSONObject jsonObject = getJsonParam("error", message);
        if (data != null) {
            try {
                jsonObject.put("data", data);
                if (printMachine != null) {
                    printMachine.disconnect();
                    printMachine.release();
                }
                printMachine = null;
                printModule = null;
                PreferenceUtils.setPrinterName("");
                PreferenceUtils.setPrinterAddress("");
                Log.i("dev", "onError data=" + data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        emitEvent("onPrintEvent", jsonObject.toString());
    }

    public void onUpdateMessage(String message) {
        // An empty message is replaced by a loading text.
        if (TextUtils.isEmpty(message)) message = "加载中...";
        emitEvent("onPrintEvent", getJsonParam("update", message).toString());
    }

    private JSONObject getJsonParam(String type, String message) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Static, so any code can send events through ReactViewActivity.
     */
    public static void emitEvent(String eventName, String data) {
        ReactViewActivity.emitEvent(eventName, data);
    }

    /**
     * A missing map or key gives an empty string.
     */
    private String getString(ReadableMap texts, String key) {
        if (texts == null || !texts.hasKey(key)) return "";
        return texts.getString(key);
    }

    private int getInt(ReadableMap texts, String key) {
        // A missing map or key gives 1, so a job prints once by default.
        if (texts == null || !texts.hasKey(key)) return 1;
        return texts.getInt(key);
    }

    private OrderInfo getOrderInfo(ReadableMap texts, String key) {
        OrderInfo orderInfo = new OrderInfo();
        // A missing key gives an empty OrderInfo; otherwise the map is parsed as the qrcode
        // template.
        if (texts == null || !texts.hasKey(key)) return orderInfo;
        ReadableMap map = texts.getMap(key);
        return ParseDataUtil.parseOrderInfo(map, "qrcode");
    }

    private List<OrderInfo> getOrderList(ReadableMap texts, String key) {
        List<OrderInfo> orders = new ArrayList<>();
        // A missing key gives an empty list, which newPrintQRCodeClick reports as an error.
        if (texts.hasKey(key)) {
            ReadableArray array = texts.getArray(key);
            for (int i = 0; i < array.size(); i++) {
                ReadableMap map = array.getMap(i);
                OrderInfo orderInfo = ParseDataUtil.parseOrderInfo(map, "scanQrcode");
                orders.add(orderInfo);
            }
        }
        return orders;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Result of the Bluetooth enable request
        if (requestCode == NewPrintModule.REQUEST_OPEN_BT_CODE && printModule != null) {
            // Continues the connection that openBluetooth began; nothing happens once
            // showPrintResult has cleared printModule.
            printModule.startBluetooth();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
