/*
 * Exposes Bluetooth printer control to React Native JavaScript: turning Bluetooth on, scanning for
 * imaging-class devices, connecting to one by MAC address, and printing a list of pick codes one
 * after another. Progress and errors are mostly reported as "status" events through
 * ReactViewActivity.emitEvent, while the promise is only rejected on failures. One printer
 * instance, one discovery receiver and the current print job (codes, phone, size, index) live in
 * fields, so each JavaScript call replaces the state left by the previous one. startPrint needs a
 * printer created and connected by connectDevice or connectAndPrint; it prints the first code and
 * schedules the polling runnable, which prints each following code. destroyPrinter stops polling
 * and frees the printer and the receiver.
 */
package com.syvetra.posthouse.react.modules.printer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.BlePrinter;
import com.valtetor.kdn.bleprinter.BlePrinterFactory;

public class PrinterModule extends ReactContextBaseJavaModule implements ActivityEventListener,
        ReactViewActivity.PermissionRequestResult
{
    /**
     * Request code that openBle passes to requestPermissions when asking for the Bluetooth
     * permission.
     */
    public static final int REQUEST_ACCESS_BLUETOOTH = 2432;

    /**
     * Request code for the system enable-Bluetooth screen; onActivityResult reacts only to this
     * code.
     */
    private static final int REQUEST_OPEN_BT_CODE = 2425;

    private Context context;
    /**
     * Default adapter, which is null on devices without Bluetooth; enableBle and
     * startDiscoverDevice fetch it again when it is null.
     */
    private BluetoothAdapter bleAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Receiver of the current scan, replaced by each startDiscoverDevice call and unregistered in
     * destroyPrinter.
     */
    private BleDevicesReceiver bleReceiver;

    /**
     * Main-thread handler that schedules the status polls of runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Single printer shared by connecting, printing and destroying; each connect call releases the
     * old one and creates a new one.
     */
    private BlePrinter byzPrinter;

    /**
     * Printers found in the current scan; the whole list is emitted as JSON again each time a
     * device is added.
     */
    private JSONArray printInfos;

    /**
     * Promise of the last openBle call, kept so onActivityResult can reject it when Bluetooth
     * stays off.
     */
    private Promise promise;

    private int current = 0;

    /**
     * Codes of the current job; a startPrint call without the key keeps the previous job's list.
     */
    private JSONArray pickCodes;

    private String phone;

    /**
     * Size passed to printPickCode, reset to 20 by each startPrint call unless the params give
     * one.
     */
    private int size = 20;

    // Polls the printer status every second and prints the next pick code once the previous one is done.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The index advances only once the printer reports "OK" for the previous code.
                // Example with ["A","B","C"]: startPrint prints A at 0, each later "OK" prints B
                // at 1 and C at 2, and the "OK" after C makes current 3, which is not below 3, so
                // "ok" is emitted. The status is read once per poll, so all checks see the same
                // value.
                String status = byzPrinter.getStatus();
                if ("OK".equals(status)) {
                    current++;
                    if (pickCodes != null && current < pickCodes.size()) {
                        byzPrinter.printPickCode(size, pickCodes.getString(current), phone);
                        handler.postDelayed(this, 1000);
                    } else {
                        ReactViewActivity.emitEvent("status", "ok");
                    }
                } else if ("Printing".equals(status)) {
                    // Still printing: poll again in a second without moving the index.
                    handler.postDelayed(this, 1000);
                } else if ("NoPaper".equals(status)) {
                    // This branch, the ones below it and any status none of them matches post no
                    // new poll, so the remaining codes stay unprinted until startPrint is called
                    // again.
                    ReactViewActivity.emitEvent("status", "noPaper");
                } else if ("printer is disconnect".equals(status)) {
                    ReactViewActivity.emitEvent("status", "connectFail");
                } else if ("CoverOpened".equals(status)) {
                    ReactViewActivity.emitEvent("status", "coverOpened");
                } else if ("Print Write Error".equals(status)) {
                    ReactViewActivity.emitEvent("status", "writeError");
                } else if ("Print Read Error".equals(status)) {
                    ReactViewActivity.emitEvent("status", "readError");
                } else if ("BatteryLow".equals(status)) {
                    ReactViewActivity.emitEvent("status", "batteryLow");
                } else if ("Overheat".equals(status)) {
                    ReactViewActivity.emitEvent("status", "overHeat");
                }
            } catch (Exception e) {
                // Any exception while reading the status or printing ends polling and is reported
                // as a write error.
                e.printStackTrace();
                ReactViewActivity.emitEvent("status", "writeError");
            }
        }
    };

    public PrinterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        // Registering as activity listener lets the result of the enable-Bluetooth screen reach
        // onActivityResult.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void openBle(ReadableMap readableMap, Promise promise) {
        this.promise = promise;
        // The cast throws if the current activity is of another class; registering this module
        // routes permission results to success and failed.
        ReactViewActivity reactViewActivity = (ReactViewActivity) getCurrentActivity();
        reactViewActivity.setPermissionResult(this);
        // Runtime permission checks exist only from API 23; older versions go straight to
        // enableBle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.BLUETOOTH}, REQUEST_ACCESS_BLUETOOTH);
            } else {
                LogUtils.i("tag", "已经获取到蓝牙权限！");
                enableBle();
            }
        } else {
            enableBle();
        }
    }

    /**
     * Asks the adapter to turn on, and if it is still not enabled launches the system request
     * screen, whose answer arrives in onActivityResult; when already on it emits "opened".
     */
    private void enableBle() {
        if (bleAdapter != null) {
            bleAdapter.enable();
        } else {
            bleAdapter = BluetoothAdapter.getDefaultAdapter();
            bleAdapter.enable();
        }
        if (!bleAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            getCurrentActivity().startActivityForResult(enableBtIntent, REQUEST_OPEN_BT_CODE);
        } else {
            ReactViewActivity.emitEvent("status", "opened");
        }
    }

    @ReactMethod
    public void startDiscoverDevice(ReadableMap readableMap, Promise promise) {
        printInfos = new JSONArray();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The earlier receiver is removed before a new one is registered so found devices are not
        // handled twice; an error from unregistering is only logged.
        if (bleReceiver != null) {
            try {
                getCurrentActivity().unregisterReceiver(bleReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bleReceiver = new BleDevicesReceiver();
        getCurrentActivity().registerReceiver(bleReceiver, filter);
        if (bleAdapter == null) {
            bleAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // Cancelling first restarts any scan in progress; found devices and the end of the scan
        // arrive in BleDevicesReceiver.
        bleAdapter.cancelDiscovery();
        bleAdapter.startDiscovery();
    }

    @ReactMethod
    public void connectDevice(ReadableMap readableMap, Promise promise) {
        // Rejects when the address is missing or empty; otherwise drops any existing printer,
        // creates one for the device and connects, with success reported only as a "connected"
        // event from the callback.
        if (readableMap.hasKey("address")) {
            String address = readableMap.getString("address");
            if (!TextUtils.isEmpty(address)) {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, before
                // the old printer is touched.
                final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                // The old printer is disconnected and released before a new one is created, so
                // only one connection is held at a time.
                if (byzPrinter != null) {
                    byzPrinter.disconnect();
                    byzPrinter.release();
                    byzPrinter = null;
                }
                if (device == null) {
                    promise.reject(new Exception("打印机设备异常，请重新选择打印机！"));
                } else {
                    if (byzPrinter == null) {
                        byzPrinter = BlePrinterFactory.create(device, getCurrentActivity(), null);
                    }
                    if (byzPrinter == null) {
                        promise.reject(new Exception("打印机初始化失败！"));
                    } else {
                        byzPrinter.connect(device, new BlePrinter.ConnectCallback() {
                            @Override
                            public void connectedCallback() {
                                // When the callback finds no connection, reconnect is requested
                                // and "connected" is emitted without waiting for its outcome.
                                if (byzPrinter.isConnected()) {
                                    ReactViewActivity.emitEvent("status", "connected");
                                } else {
                                    byzPrinter.reconnect(device);
                                    ReactViewActivity.emitEvent("status", "connected");
                                }
                            }
                        });
                    }

                }
                // The address is stored whenever it is non-empty, including when printer creation
                // was rejected.
                UserUtils.saveBluetoothAddress(address);
            } else {
                promise.reject(new Exception("打印机设备异常，请重新选择打印机！"));
            }
        } else {
            promise.reject(new Exception("未获取到打印机信息，请重新选择打印机！"));
        }
    }

    @ReactMethod
    public void connectAndPrint(final ReadableMap params, final Promise promise) {
        if (params.hasKey("address")) {
            String address = params.getString("address");
            if (!TextUtils.isEmpty(address)) {
                final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                if (byzPrinter != null) {
                    byzPrinter.disconnect();
                    byzPrinter.release();
                    byzPrinter = null;
                }
                if (device == null) {
                    promise.reject(new Exception("打印机设备异常，请重新选择打印机！"));
                } else {
                    if (byzPrinter == null) {
                        byzPrinter = BlePrinterFactory.create(device, getCurrentActivity(), null);
                    }
                    if (byzPrinter == null) {
                        promise.reject(new Exception("打印机初始化失败！"));
                    } else {
                        byzPrinter.connect(device, new BlePrinter.ConnectCallback() {
                            @Override
                            public void connectedCallback() {
                                if (byzPrinter.isConnected()) {
                                    ReactViewActivity.emitEvent("status", "connected");
                                    startPrint(params, promise);
                                } else {
                                    byzPrinter.reconnect(device);
                                    ReactViewActivity.emitEvent("status", "connected");
                                    // Prints once reconnected; otherwise startPrint rejects.
                                    startPrint(params, promise);
                                }
                            }
                        });
                    }

                }
                UserUtils.saveBluetoothAddress(address);
            } else {
                promise.reject(new Exception("打印机设备异常，请重新选择打印机！"));
            }
        } else {
            promise.reject(new Exception("未获取到打印机信息，请重新选择打印机！"));
        }
    }

    @ReactMethod
    public void startPrint(ReadableMap params, Promise promise) {
        // Removing queued polls stops any running job first, so two polling loops never advance
        // the same index.
        handler.removeCallbacks(runnable);
        // Phone, size and index fall back to "", 20 and 0 before the params are read, so omitted
        // keys never carry over from the last job.
        phone = "";
        size = 20;
        current = 0;
        if (params.hasKey("size")) {
            size = params.getInt("size");
        }

        if (params.hasKey("pickCodes")) {
            // The codes arrive as a JSON array string, for example "[\"A\",\"B\"]", which parses
            // to a two-element array.
            pickCodes = JSON.parseArray(params.getString("pickCodes"));
        }

        if (params.hasKey("phone")) {
            phone = params.getString("phone");
        }

        if (byzPrinter == null) {
            promise.reject(new Exception("打印机初始化失败！"));
        } else if (byzPrinter.isConnected()) {
            // With a missing or empty code list nothing is printed, no poll is scheduled and the
            // promise is left unsettled.
            if (pickCodes != null && pickCodes.size() > 0) {
                byzPrinter.printPickCode(size, pickCodes.getString(current), phone);
                // The first status poll runs one second after the first code is sent.
                handler.postDelayed(runnable, 1000);
            }
        } else {
            promise.reject(new Exception("打印机连接异常，请重新打印！"));
        }
    }

    @ReactMethod
    public void stopDiscoverDevice(ReadableMap readableMap, Promise promise) {
        // Only the scan stops; the receiver stays registered until the next startDiscoverDevice or
        // destroyPrinter.
        if (bleAdapter != null) {
            bleAdapter.cancelDiscovery();
        }
    }

    @ReactMethod
    public void disConnectDevice(ReadableMap readableMap, Promise promise) {
        // The printer instance is kept, and queued status polls are not removed here.
        if (byzPrinter != null) {
            byzPrinter.disconnect();
        }
    }

    @ReactMethod
    public void destroyPrinter(ReadableMap readableMap, Promise promise) {
        // Polling is stopped first so a queued poll does not run against the released, nulled
        // printer.
        handler.removeCallbacks(runnable);
        if (byzPrinter != null) {
            byzPrinter.disconnect();
            byzPrinter.release();
            byzPrinter = null;
        }
        try {
            // The field is not cleared after unregistering, so a later call tries again and its
            // error is caught and logged.
            if (bleReceiver != null) {
                getCurrentActivity().unregisterReceiver(bleReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects imaging-class devices found during discovery into printInfos, skipping addresses
     * already listed by hasExited, and emits "finished" when discovery ends.
     */
    class BleDevicesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.i("tag", "搜索打蓝牙设备： " +  device.getBluetoothClass().getMajorDeviceClass());
                // Only imaging-class devices (printers) are listed.
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    if (printInfos == null) {
                        printInfos = new JSONArray();
                    }
                    if (!hasExited(device)) {
                        JSONObject printer = new JSONObject();
                        printer.put("printerName", device.getName());
                        printer.put("printerMacAddress", device.getAddress());
                        // Example: finding P1 then P2 emits [P1] and then [P1,P2]; seeing P1 again
                        // emits nothing.
                        printInfos.add(printer);
                        ReactViewActivity.emitEvent("printerInfos", printInfos.toJSONString());
                    }

                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                ReactViewActivity.emitEvent("status", "finished");
            }
        }
    }

    @Override
    public String getName() {
        // Name under which JavaScript reaches this module through NativeModules.
        return "PrinterModule";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the enable-Bluetooth request is handled, and a refusal rejects the promise saved by
        // openBle.
        if (requestCode == REQUEST_OPEN_BT_CODE) {
            if (!bleAdapter.isEnabled()) {
                promise.reject(new Exception("请打开蓝牙权限后点击搜索打印机设备！"));
            } else {
                ReactViewActivity.emitEvent("status", "opened");
            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Linear scan comparing the device's MAC with each stored printerMacAddress, skipping null
     * entries; a null or empty list gives false.
     */
    private boolean hasExited(BluetoothDevice particularDevice) {
        if (printInfos != null && printInfos.size() > 0) {
            for (int i = 0; i < printInfos.size(); i++) {
                JSONObject info = printInfos.getJSONObject(i);
                if (info != null && particularDevice.getAddress().equals(info.getString("printerMacAddress"))) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void success() {

    }

    /**
     * Continues to enableBle only when the permission string is null or empty; a non-empty one
     * ends the flow without enabling Bluetooth or settling the promise.
     */
    @Override
    public void failed(String permission) {
        if (TextUtils.isEmpty(permission)) {
            LogUtils.i("tag", "已经获取到蓝牙权限！");
            enableBle();
        }
    }
}
