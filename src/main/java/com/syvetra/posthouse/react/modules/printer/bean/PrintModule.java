/*
 * Finds and connects a Bluetooth label printer through BlePrinterFactory, reporting each outcome
 * through a four-argument callback (name or message, success flag, address, handle or null).
 * startBluetooth has three routes. It reuses a device or handle left from an earlier attempt. It
 * looks up a stored address and checks the device name against a prefix list chosen by brand. With
 * no address, it starts discovery and registers MyBroadcastReceiver, which tries imaging-class
 * devices as they are found. printerConnect unregisters that receiver before connecting, so
 * discovery results stop driving the flow once a handle exists. Progress text goes to the React
 * view as an "onPrintEvent" JSON event.
 */
package com.syvetra.posthouse.react.modules.printer.bean;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.c.b.a_2;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.valtetor.kdn.bleprinter.BlePrinter;
import com.valtetor.kdn.bleprinter.BlePrinterFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action4;

public class PrintModule {
    /**
     * Request code for the enable-Bluetooth dialog; the activity's result handler must match it.
     */
    public static final int REQUEST_OPEN_BT_CODE = 339;
    private static ArrayList<String> isSuppedList = new ArrayList();
    /**
     * Prefix list used instead of isSuppedList only when brand is "ane".
     */
    private static ArrayList<String> isAnneSupped = new ArrayList();
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    private BlePrinter myPrinter;
    private BluetoothDevice printer;
    private String address;
    private Activity activity;
    /**
     * Created anew in each openBluetooth call and registered only by startDiscovery.
     * printerConnect, unSupportConnect and the discovery-finished branch unregister it;
     * unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * why each of those calls is wrapped in try/catch.
     */
    private MyBroadcastReceiver receiver;
    private Action4<String, Boolean, String, BlePrinter> callback;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Compared exactly against "ane" and "zt" to pick which printers are allowed.
     */
    private String brand;


    public PrintModule(Activity activity, String brand, String address) {
        this.activity = activity;
        this.brand = brand;
        this.address = address;
    }

    public void openBluetooth(Action4<String, Boolean, String, BlePrinter> callback) {
        this.callback = callback;
        receiver = new MyBroadcastReceiver();
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        btAdapter.enable();
        if (!btAdapter.isEnabled() && activity != null) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, REQUEST_OPEN_BT_CODE);
        } else {
            startBluetooth();
        }
    }

    public void startBluetooth() {
        // A device kept from an earlier attempt but with no handle gets one built with the
        // activity and handler, unlike the address and discovery routes, which pass null for both.
        if (printer != null && myPrinter == null) {
            a_2.c("zjj", "printer=" + printer + ",myPrinter=" + myPrinter);
            myPrinter = BlePrinterFactory.create(printer, activity, handler);
        }
        if (myPrinter != null) {
            // When myPrinter.isConnected() is already true, success is reported straight away with no new
            // connection.
            if (!myPrinter.isConnected()) {
                a_2.c("zjj", "尝试连接打印机:" + getPrintName(printer));
                printerConnect();
            } else {
                callback.call(getPrintName(printer), true, printer.getAddress(), myPrinter);
            }
        } else if (!TextUtils.isEmpty(address)) {
            // Stored-address route, taken only when no handle exists yet.
            printer = btAdapter.getRemoteDevice(address);
            a_2.c("zjj", "上一次连接打印机信息:" + getPrintName(printer) + "---" + printer.getAddress());
            String printName = getPrintName(printer);
            // The "ane" brand accepts only names on isAnneSupped and connects directly, skipping
            // createPrinter's per-prefix rules.
            if (isAnne()) {
                if (isStartWith(isAnneSupped, printName)) {
                    btAdapter.cancelDiscovery();
                    myPrinter = BlePrinterFactory.create(printer, null, null);
                    printerConnect();
                } else {
                    saveConnectDevice("打印机连接失败，请重试！");
                }
            } else { //普通打印流程
                if (isStartWith(isSuppedList, printName)) {
                    createPrinter();
                } else {
                    saveConnectDevice("打印机连接失败，请重试！");
                }
            }
        } else {
            // With neither a handle nor an address, the only remaining way to find a printer is a
            // scan.
            startDiscovery();
            a_2.c("zjj", "PrintModule-->startDiscovery()");
        }
    }

    /**
     * Clearing printer makes the next startBluetooth call use the address route again rather than
     * the reuse route.
     */
    private void saveConnectDevice(String message) {
        printer = null;
        callback.call(message, false, "", null);
    }

    static {
        isSuppedList.add("QR");
        isSuppedList.add("XT");
        isSuppedList.add("ZTO");
        isSuppedList.add("KDH6");
        isSuppedList.add("KM");
        isSuppedList.add("L3");
        isSuppedList.add("JLP");
        isSuppedList.add("HM");
        isSuppedList.add("BTP");
        isAnneSupped.add("HDT3");

    }

    private boolean isStartWith(List<String> supportPrinter, String name) {
        if (name == null || supportPrinter == null) {
            return false;
        }
        for (String prefix : supportPrinter) {
            if (name != null && name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private boolean isAnne() {
        // Exact, case-sensitive match, so "Ane" or "ANE" falls to the general branch.
        return "ane".equals(brand);
    }

    private void startDiscovery() {
        // The receiver is registered right after the scan starts, so it sees ACTION_FOUND for each
        // device and ACTION_DISCOVERY_FINISHED at the end.
        if (btAdapter != null && activity != null) {
            btAdapter.startDiscovery();
            onUpdateMessage("连接中...");
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            activity.registerReceiver(receiver, filter);
        }
    }

    private String getPrintName(BluetoothDevice printer) {
        if (printer != null && printer.getName() != null) {
            return printer.getName();
        } else {
            return "";
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // printer is overwritten by every found device, not only imaging ones, so if
                // nothing connects it ends up holding the last device seen.
                printer = device;
                a_2.c("tag", "**************" + device.getBluetoothClass().getMajorDeviceClass() + "**********");
                // Only imaging-class devices are tried. For brands other than "ane", createPrinter
                // runs for each one and ignores names that match none of its prefixes, so the scan
                // keeps going.
                if (printer.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    if (isAnne()) {
                        if (isStartWith(isAnneSupped, getPrintName(printer))) {
                            btAdapter.cancelDiscovery();
                            myPrinter = BlePrinterFactory.create(printer, null, null);
                            printerConnect();
                        }
                    } else {
                        createPrinter();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // Reports "no printer found" only when no handle was created. Once printerConnect
                // has run, the receiver is unregistered and this event no longer arrives.
                if (printer == null || myPrinter == null) {
                    printer = null;
                    try {
                        if (activity != null) {
                            activity.unregisterReceiver(receiver);
                        }
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    callback.call("没有发现蓝牙打印机设备", false, "", null);
                }
            }
        }
    }

    private void createPrinter() {
        // Checks prefixes in a fixed order instead of using isSuppedList. Every isSuppedList
        // prefix has a branch here, so the address route always ends in a callback. A discovered
        // name matching none of them returns with no callback.
        ArrayList<String> list = new ArrayList();
        list.add("QR");
        list.add("XT");
        list.add("ZTO");
        list.add("KDH6");
        list.add("KM");
        if (!TextUtils.isEmpty(getPrintName(printer))) {
            if (isStartWith(list, getPrintName(printer))) {
                btAdapter.cancelDiscovery();
                myPrinter = BlePrinterFactory.create(printer, null, null);
                printerConnect();
            } else if (getPrintName(printer).startsWith("L3")) {
                if (!"zt".equals(brand)) {
                    unSupportConnect("暂不支持万印和打印机");
                } else {
                    myPrinter = BlePrinterFactory.create(printer, activity, handler);
                    printerConnect();
                }
            } else if (getPrintName(printer).startsWith("JLP")) {
                btAdapter.cancelDiscovery();
                myPrinter = BlePrinterFactory.create(printer, null, null);
                printerConnect();
            } else if (getPrintName(printer).startsWith("HM")) {
                btAdapter.cancelDiscovery();
                myPrinter = BlePrinterFactory.create(printer, null, null);
                printerConnect();
            } else if (getPrintName(printer).startsWith("BTP")) {
                // Discovery is cancelled before the brand check, so for "zt" a "BTP..." device
                // ends the scan as well as being refused.
                btAdapter.cancelDiscovery();
                if ("zt".equals(brand)) {
                    unSupportConnect("中通暂不支持新北洋打印机");
                } else {
                    myPrinter = BlePrinterFactory.create(printer, null, null);
                    printerConnect();
                }
            }
        }
    }

    private void printerConnect() {
        // Unregistering first stops later ACTION_FOUND events from replacing printer or starting a
        // second connect during this one.
        try {
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (myPrinter == null) {
            printer = null;
            callback.call("打印机连接失败，请重试！", false, "", null);
        } else {
            myPrinter.connect(printer, new BlePrinter.ConnectCallback() {
                @Override
                public void connectedCallback() {
                    btAdapter.cancelDiscovery();
                    // Success needs the adapter on, both printer and myPrinter set, and
                    // myPrinter.isConnected() true again. Otherwise the handle is dropped so that the next
                    // startBluetooth builds a new one.
                    if (btAdapter.isEnabled() && printer != null && myPrinter != null && myPrinter.isConnected()) {
                        a_2.c("zjj", "打印机:" + getPrintName(printer) + "连接成功");
                        callback.call(getPrintName(printer), true, printer.getAddress(), myPrinter);
                    } else {
                        a_2.c("zjj", "myPrinter===" + myPrinter);
                        a_2.c("zjj", "打印机:" + getPrintName(printer) + "异常");
                        if (myPrinter != null) {
                            myPrinter.disconnect();
                            myPrinter.release();
                        }
                        myPrinter = null;
                        callback.call("打印机连接失败，请重试！", false, "", null);
                    }
                }
            });
        }
    }


    /**
     * Unlike saveConnectDevice, this also stops handling discovery events; the callback runs
     * before printer is cleared.
     */
    private void unSupportConnect(String message) {
        callback.call(message, false, "", null);
        printer = null;
        try {
            if (activity != null) {
                activity.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Null before any device is resolved and after any failure path that clears it.
     */
    public BluetoothDevice getPrinter() {
        return printer;
    }

    /**
     * Builds {"type": type, "message": message}, the payload shape sent with "onPrintEvent".
     */
    private JSONObject getJsonParam(String type, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("type", type);
            result.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onUpdateMessage(String message) {
        // A null or empty message is replaced by a default loading text. For example,
        // onUpdateMessage("") emits type "update" with that default.
        ReactViewActivity.emitEvent("onPrintEvent", getJsonParam("update", TextUtils.isEmpty(message) ? "加载中..." : message).toString());
    }

}
