/*
 * Runs a React Native module that searches for Bluetooth printers and reports them to JavaScript
 * through "printerList" events. getPrinterList with status "start" makes sure the adapter is on,
 * either directly or through the system enable dialog, whose result comes back in
 * onActivityResult. startDiscovery then begins a scan and registers MyBroadcastReceiver on the
 * current activity. The receiver keeps found devices in the shared printerList and emits the whole
 * list on every change. When a scan finishes, the receiver starts another one, so searching
 * continues until status "stop" cancels discovery and unregisters the receiver. The isSearching
 * flag keeps two scans from overlapping.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.common.log.LogUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.activity.ReactViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 打印机工具类
 */
public class PrinterUtils extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String ModuleName = "PrinterUtils";
    /**
     * Fetched again on every "start"; startDiscovery does nothing while it is null.
     */
    private BluetoothAdapter btAdapter;
    /**
     * Created lazily on "start" and set to null on "stop", so each new search session gets a fresh
     * receiver.
     */
    private MyBroadcastReceiver receiver;
    /**
     * The activity the receiver was registered on; stop unregisters it there, whichever activity
     * is current then.
     */
    private Context receiverContext;
    /**
     * Holds one JSON object text per device, with keys "name" and "identifier"; created by
     * getDevices and cleared on every getPrinterList call.
     */
    private List<String> printerList;
    /**
     * True from startDiscovery until ACTION_DISCOVERY_FINISHED arrives; while it is true, further
     * startDiscovery calls are ignored.
     */
    private boolean isSearching;
    private String needSearch;
    private Promise promise;
    private static final int REQUEST_OPEN_BLUETOOTH_CODE = 0x152;

    public PrinterUtils(ReactApplicationContext reactContext) {
        super(reactContext);
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        //监听事件
        reactContext.addActivityEventListener(this);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Discovery is attempted whatever resultCode the enable dialog returned.
        if (requestCode == REQUEST_OPEN_BLUETOOTH_CODE) {
            startDiscovery();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Returns "" when the map is null or the key is absent, so callers compare strings without
     * null checks.
     */
    private String getString(ReadableMap params, String key) {
        return (params != null && params.hasKey(key)) ? params.getString(key) : "";
    }

    public static void emitEvent(String eventName, String data) {
        ReactViewActivity.emitEvent(eventName, data);
    }

    @ReactMethod
    public void getPrinterList(ReadableMap params, Promise promise) {
        this.promise = promise;
        // Clearing happens on both start and stop, so devices found in an earlier session are
        // emitted again when they are seen anew.
        getDevices().clear();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            if (promise != null) {
                promise.reject(new Exception("打印机搜索失败，请重试！"));
            }
        } else {
            // Only "start" and "stop" have an effect; any other value, including "", only clears
            // the list.
            needSearch = getString(params, "status");
            if ("start".equals(needSearch)) {
                // Reset so that a flag left over from an earlier session cannot block the new
                // scan.
                isSearching = false;
                if (receiver == null) {
                    receiver = new MyBroadcastReceiver();
                }

                btAdapter = BluetoothAdapter.getDefaultAdapter();
                btAdapter.enable();
                // If the adapter is not yet on, the system dialog is shown and discovery waits for
                // onActivityResult.
                if (!btAdapter.isEnabled()) {
                    Intent requestBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(requestBtIntent, REQUEST_OPEN_BLUETOOTH_CODE);
                } else {
                    startDiscovery();
                }
                LogUtils.log("zjj", "开始搜索蓝牙打印机设备");
            } else if ("stop".equals(needSearch)) {
                // Unregisters from the activity recorded at registration, falling back to the
                // current one; an exception here, such as for a receiver that was never
                // registered, is caught and the state is still reset.
                btAdapter.cancelDiscovery();
                if (receiver != null) {
                    try {
                        (receiverContext != null ? receiverContext : activity).unregisterReceiver(receiver);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                    receiver = null;
                    receiverContext = null;
                }

                LogUtils.log("zjj", "停止搜索蓝牙打印机设备");
            }
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A name change is handled like a new find, so a device that first shows up without a
            // name gets its entry updated later.
            if (action.equals(BluetoothDevice.ACTION_FOUND)
                    || action.equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                BluetoothDevice myDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Keeps only devices whose major class equals 1536; devices without a Bluetooth
                // class are skipped.
                if (myDevice != null && myDevice.getBluetoothClass() != null
                        && myDevice.getBluetoothClass().getMajorDeviceClass() == 1536) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", myDevice.getName());
                        object.put("identifier", myDevice.getAddress());
                        printerList = getDevices();
                        // Duplicates are detected by the JSON text of name plus address; a renamed
                        // device replaces its earlier entry with the same identifier. The whole
                        // accumulated list is emitted each time.
                        synchronized (printerList) {
                            // Example: a device stored with name "P1" reports name "P2". The new
                            // text is not in the list, so the loop removes the old entry with the
                            // same address and the new one is appended.
                            if (!printerList.contains(object.toString())) {
                                // Iterates backwards so that removing index i does not shift
                                // entries that have not been checked yet.
                                for (int i = printerList.size() - 1; i >= 0; i--) {
                                    if (myDevice.getAddress().equals(
                                            new JSONObject(printerList.get(i)).optString("identifier"))) {
                                        printerList.remove(i);
                                    }
                                }
                                printerList.add(object.toString());
                                // List.toString joins the JSON texts as "[a, b]", which JavaScript
                                // can parse as a JSON array.
                                emitEvent("printerList", printerList.toString());
                                LogUtils.log("zjj", "搜索到的打印机列表：" + printerList.toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                //当一轮搜索完毕后，继续搜索
                isSearching = false;
                startDiscovery();
                LogUtils.log("zjj", "一轮搜索完毕，继续搜索");
            }
        }
    }

    public void startDiscovery() {
        LogUtils.log("zjj", "isSearching === " + isSearching);
        // Every time the guard passes, the receiver is registered again on whichever activity is
        // current. Without an activity, the scan still runs but no receiver is added.
        if (!isSearching && btAdapter != null) {
            isSearching = true;
            btAdapter.startDiscovery();
            Activity context = getCurrentActivity();
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                context.registerReceiver(receiver, filter);
                // Recorded so that "stop" unregisters on the same context, even if the current
                // activity has changed.
                receiverContext = context;
            }
        }
    }

    /**
     * Creates a synchronized list on first use; the receiver also locks on it while it checks and
     * edits entries.
     */
    public List<String> getDevices() {
        if (printerList == null) {
            printerList = Collections.synchronizedList(new ArrayList<String>());
        }
        return printerList;
    }

    @Override
    public String getName() {
        return ModuleName;
    }
}
