/*
 * Connects to one Bluetooth printer, found by a stored address, through the PrintMachine library,
 * and reports every outcome through a four-argument callback: a name or message, a success flag,
 * an address, and the printer handle or null. openBluetooth stores the callback and tries to turn
 * the adapter on. If the adapter is still off and an activity exists, it asks for the system
 * enable dialog; nothing here then calls startBluetooth, so the connection goes on only if
 * startBluetooth is called later. Otherwise startBluetooth runs at once, checks the device name
 * against the prefix list, and hands off to createPrinter and printerConnect.
 */
package com.syvetra.posthouse.react.modules.printer.bean;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.c.b.a_2;
import com.valtetor.kdn.bleprinter.printnew.callback.ConnectListener;
import com.valtetor.kdn.bleprinter.printnew.printer.PrintMachine;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action4;

public class NewPrintModule {
    /**
     * Request code for the enable-Bluetooth dialog, which whoever handles the activity result must
     * match.
     */
    public static final int REQUEST_OPEN_BT_CODE = 339;
    /**
     * Name prefixes accepted by startBluetooth, shared by all instances and filled once by the
     * static block; startsWith is case-sensitive, so "HM-300" passes and "hm-300" does not.
     */
    private static ArrayList<String> isSuppedList = new ArrayList();
    private BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    private PrintMachine myPrinter;
    private String address;
    private Activity activity;
    private BluetoothDevice printer;
    private Action4<String, Boolean, String, PrintMachine> callback;
    private Handler handler = new Handler(Looper.getMainLooper());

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
        isSuppedList.add("HDT3");
    }


    public NewPrintModule(Activity activity, String address) {
        this.activity = activity;
        this.address = address;
    }


    public void openBluetooth(Action4<String, Boolean, String, PrintMachine> callback) {
        this.callback = callback;
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only starts switching the adapter on, so isEnabled can still be false right
        // after it and lead to the dialog request.
        btAdapter.enable();
        // With a null activity this falls through to startBluetooth even when the adapter is off.
        if (!btAdapter.isEnabled() && activity != null) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(intent, REQUEST_OPEN_BT_CODE);
        } else {
            startBluetooth();
        }
    }

    public void startBluetooth() {
        // The callback must already be set by openBluetooth, because both outcomes below call it;
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        printer = btAdapter.getRemoteDevice(address);
        a_2.c("zjj", "上一次连接打印机信息:" + getPrintName(printer) + "---" + printer.getAddress());
        String printName = getPrintName(printer);
        // A device with no name gives "", which matches no prefix and is reported as unsupported.
        if (isStartWith(isSuppedList, printName)) {
            createPrinter();
        } else {
            callback.call("暂不支持该打印机", false, "", null);
        }

    }


    private void createPrinter() {
        // Discovery is cancelled before connecting because a running scan slows Bluetooth
        // connections.
        btAdapter.cancelDiscovery();
        myPrinter = PrintMachine.create(printer, activity, handler);
        printerConnect();
    }

    private void printerConnect() {
        if (myPrinter == null) {
            printer = null;
            callback.call("打印机连接失败，请重试！", false, "", null);
        } else {
            myPrinter.connect(new ConnectListener() {
                @Override
                public void success() {
                    // The library's success is checked again: the adapter must still be on and the
                    // handle set. If the link has dropped, reconnect is requested, but success is
                    // reported right away without waiting for it.
                    if (btAdapter.isEnabled() && myPrinter != null) {
                        if (!myPrinter.isConnected()) {
                            myPrinter.reconnect();
                        }
                        callback.call(getPrintName(printer), true, printer.getAddress(), myPrinter);
                    } else {
                        callback.call("打印机连接失败，请重试！", false, "", null);
                    }
                }

                @Override
                public void fail(Exception e) {
                    // On failure the handle is disconnected, released and cleared, so a later
                    // attempt starts with a fresh PrintMachine.
                    if (myPrinter != null) {
                        myPrinter.disconnect();
                        myPrinter.release();
                    }
                    myPrinter = null;
                    callback.call("打印机连接失败，请重试！", false, "", null);
                }
            });
        }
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


    private String getPrintName(BluetoothDevice printer) {
        if (printer != null && printer.getName() != null) {
            return printer.getName();
        } else {
            return "";
        }
    }


}
