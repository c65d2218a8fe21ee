/*
 * Lists nearby Bluetooth peripheral and imaging devices in a grid and connects to the one the user
 * taps. onCreate wires the grid to the shared devices list and calls ensureBluetoothReady, which
 * asks for location permission and for Bluetooth to be turned on, then calls startSearch.
 * startSearch registers DiscoveryReceiver, which fills devices from scan results and watches bond
 * and pairing events for the address in bondingAddress. A tapped bonded device, or a tapped device
 * once bonding finishes, is opened by ConnectThread. A successful connect returns the
 * BluetoothDevice under the extra "device" with RESULT_OK and finishes the activity.
 */
package com.syvetra.posthouse.business.activity.print;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.util.BluetoothReflectUtil;
import com.syvetra.posthouse.view.CircleProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PrinterListActivity extends RxRetrofitBaseActivity{

    /**
     * Matched in onRequestPermissionsResult to pick out the location permission request made by
     * ensureBluetoothReady.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x980;
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.progress_pickcode_search_printer)
    CircleProgressView progress_pickcode_search_printer;
    @BindView(R.id.tv_pickcode_search_status)
    TextView tv_pickcode_search_status;
    @BindView(R.id.gv_printer_list)
    GridView gv_printer_list;
    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, which is why some methods
     * fetch it again when the field is null.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Backing list shared with DeviceListAdapter; DiscoveryReceiver appends to it and the click
     * listener reads it, so a grid position is an index into this list. It is never cleared, so
     * results from earlier scans stay.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private DeviceListAdapter adapter;
    /**
     * Matched in onActivityResult to recognise the system enable-Bluetooth dialog.
     */
    private static final int REQUEST_ENABLE_BLUETOOTH = 0x979;
    /**
     * Null until the first startSearch; that null check keeps the receiver registered only once,
     * and onDestroy unregisters it.
     */
    private DiscoveryReceiver receiver;
    /**
     * Address of the device last tapped while unbonded. DiscoveryReceiver connects on bond
     * completion and answers pairing requests only for this address; while it is null no event
     * matches.
     */
    private String bondingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_list);
        tv_title_desc1.setText("选择扫描枪");
        tv_title_more1.setVisibility(View.GONE);
        // The adapter gets the same list instance, so notifyDataSetChanged after an append is
        // enough to show new devices.
        adapter = new DeviceListAdapter(mContext, devices);
        gv_printer_list.setAdapter(adapter);
        gv_printer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the list size before the list is read.
                if (position < devices.size()) {
                    // The scan is stopped before bonding or connecting, because a running
                    // discovery competes with those operations for the radio.
                    bluetoothAdapter.cancelDiscovery();
                    BluetoothDevice device = devices.get(position);
                    if (device != null) {
                        // Bonded devices connect at once. Unbonded ones only start bonding here;
                        // the connection follows from the BOND_BONDED broadcast in
                        // DiscoveryReceiver. A tap on a device that is still BOND_BONDING matches
                        // no case and does nothing.
                        switch (device.getBondState()) {
                            case BluetoothDevice.BOND_BONDED:
                                ConnectThread connectThread = new ConnectThread(device);
                                connectThread.start();
                                break;
                            case BluetoothDevice.BOND_NONE:
                                bondingAddress = device.getAddress();
                                // createBond is public from API 19; on older releases it is
                                // reached through BluetoothReflectUtil.
                                if (Build.VERSION.SDK_INT >= 19) {
                                    //使用createBond绑定
                                          device.createBond();
                                } else {
                                    try {
                                        BluetoothReflectUtil.createBond(device);
                                    } catch (Exception e) {
                                        showToast("扫描枪绑定异常，请重新绑定！");
                                    }
                                }
                                break;
                        }
                    }

                }
            }
        });
        // Runs after the adapter and listener are set, so scan results land in a ready grid.
        ensureBluetoothReady();
    }

    @OnClick({R.id.iv_title_back1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }

    /**
     * From Android 6.0, scan results need location permission, so the permission is requested
     * here. The check below it runs without waiting for the answer, so a scan may start before the
     * grant. onRequestPermissionsResult restarts it once permission is given. Below 6.0 the
     * adapter is switched on directly. Because enable() returns before the radio is on, isEnabled
     * can still be false, and then the system dialog is shown instead.
     */
    private void ensureBluetoothReady() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //23就是6.0
            if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        PERMISSION_REQUEST_CODE);
            } else {
                LogUtils.i("tag", "已经获取到蓝牙权限！");
            }
            // 需要说明时提示获取蓝牙权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showToast("蓝牙搜索需要获取蓝牙权限！");
            }
        }else {
            if (bluetoothAdapter != null) {
                bluetoothAdapter.enable();
            }else {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                bluetoothAdapter.enable();
            }
        }
        // If the adapter is off, the system dialog is shown and the search continues in
        // onActivityResult. Otherwise the scan starts right away.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        } else {
            // 蓝牙已启用时直接搜索蓝牙设备
            startSearch();
        }
    }

    /**
     * Registers the receiver for discovery, bond and pairing events once, then starts a scan.
     * Results arrive through DiscoveryReceiver.
     */
    private void startSearch() {

        // The status text and spinner set here are reset when ACTION_DISCOVERY_FINISHED arrives.
        tv_pickcode_search_status.setText("正在搜索");
        progress_pickcode_search_printer.setVisibility(View.VISIBLE);
        progress_pickcode_search_printer.startProgress();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//搜索发现设备
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);//搜索结束
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);//状态改变
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);//配对请求
        // startSearch can run more than once, from here, onRequestPermissionsResult and
        // onActivityResult. Only the first call registers the receiver.
        if (receiver == null) {
            receiver = new DiscoveryReceiver();
            registerReceiver(receiver, intentFilter);
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        //开始查找
        bluetoothAdapter.startDiscovery();
    }


    /**
     * Handles the four actions registered in startSearch. The receiver is registered without a
     * handler, so it runs on the main thread, the same thread as the click listener that reads
     * devices.
     */
    class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //找到设备
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.i("tag", "搜索打蓝牙设备： " + btDevice
                        .getBluetoothClass()
                        .getMajorDeviceClass());
                //只保留外设类设备
                if (btDevice.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
                        || btDevice.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING){
                    for (int i = 0; i < devices.size(); i++) {
                        if (btDevice.getAddress() != null && btDevice.getAddress()
                                .equals(devices.get(i).getAddress())){
                            return;
                        }
                    }
                    devices.add(btDevice);
                    adapter.notifyDataSetChanged();
                }

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                //搜索完毕
                if (devices.size() <= 0) {
                    // This toast shows only if no device was ever listed, since the list keeps
                    // entries from earlier scans.
                    showToast("没有找到可用的蓝牙设备！");
                }
                tv_pickcode_search_status.setText("搜索结束");
                progress_pickcode_search_printer.setVisibility(View.GONE);
                progress_pickcode_search_printer.stopProgress();
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // Only BOND_BONDED acts; the BONDING and NONE cases are empty.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // This receives bond changes for any device, but only the one tapped here connects.
                switch (btDevice.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // Comparing with bondingAddress stops bonds finished elsewhere from
                        // opening a connection here.
                        if (btDevice.getAddress() != null && btDevice.getAddress().equals(bondingAddress)) {
                            ConnectThread connectThread = new ConnectThread(btDevice);
                            connectThread.start();
                        }
                        break;
                    case BluetoothDevice.BOND_NONE:
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                // Pairing requests for other devices are left to the system.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (btDevice == null || btDevice.getAddress() == null
                        || !btDevice.getAddress().equals(bondingAddress)) {
                    return;
                }
                try {
                    // Confirms pairing and sets the fixed PIN through reflection; abortBroadcast
                    // sits between the two calls. Any failure in these calls is only printed.
                    BluetoothReflectUtil.setPairingConfirmation(btDevice.getClass(), btDevice, true);
                    abortBroadcast();
                    BluetoothReflectUtil.setPin(btDevice.getClass(), btDevice, "0000");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens an RFCOMM socket to one device and connects it off the UI thread. The constructor
     * first tries the hidden createRfcommSocket on channel 1 through reflection. If that throws,
     * it falls back to an insecure socket for the fixed service UUID. If both fail, socket is
     * null.
     */
    public class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket socket1;
            try {
                socket1 = (BluetoothSocket) device.getClass()
                        .getMethod("createRfcommSocket", new Class[]{int.class})
                        .invoke(device, 1);
            } catch (Exception e) {
                try {
                    socket1 = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
                }catch (Exception ec){
                    LogUtils.e("tag", "连接方法异常2:"+e.toString());
                    socket1 = null;
                }
            }
            // Assigned through a local so the final field is set exactly once on every path.
            socket = socket1;
        }

        /**
         * connect() blocks, so it runs on this worker thread instead of the UI thread. The socket
         * is closed afterwards, whether or not it connects.
         */
        public void run() {
            // Cancel discovery before connecting
            bluetoothAdapter.cancelDiscovery();
            // A null socket means both creation paths failed in the constructor. showShortSafe can
            // be called from this worker thread.
            if (socket == null) {
                ToastUtils.showShortSafe("扫描枪连接失败，请重试！");
                return;
            }

            try {
                // Connect to the remote device through the socket. This call blocks
                // until it succeeds or throws an exception.
                socket.connect();
                // Only the BluetoothDevice is handed back to the caller. The socket opened here is
                // closed before the result is set.
                cancel();
                setResult(RESULT_OK, new Intent().putExtra("device", device));
                finish();
            } catch (IOException connectException) {
                // Unable to connect; close the socket.
                ToastUtils.showShortSafe("扫描枪连接失败，请重试！");
                try {
                    socket.close();
                } catch (IOException closeException) {
                }
            }
        }

        /**
         * Will cancel an in-progress connection, and close the socket
         */
        public void cancel() {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * One permission is requested, so only the first entry of each array is checked. On a grant
     * with Bluetooth already on, discovery is cancelled before startSearch so the scan starts
     * fresh.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断请求码
        if(requestCode == PERMISSION_REQUEST_CODE){
            //判断请求的权限
            if(permissions.length > 0 && grantResults.length > 0
                    && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED){
                LogUtils.i("tag", "用户同意使用蓝牙权限！");
                showToast("蓝牙权限已经打开！");
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    bluetoothAdapter.cancelDiscovery();
                    startSearch();
                }
            }else{
                showToast("蓝牙搜索需要开启蓝牙权限，请手动开启！");
            }
            //需要说明时提示授权失败
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)){
                showToast("蓝牙权限授权失败，请手动开启！");
            }
        }
    }

    /**
     * The adapter state is checked instead of resultCode, so the scan starts if Bluetooth is on
     * however the dialog was closed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(requestCode == REQUEST_ENABLE_BLUETOOTH){
            if (bluetoothAdapter.isEnabled()) {
                startSearch();
            }else {
                ToastUtils.showShortSafe("请打开蓝牙权限后点击搜索蓝牙设备！");
            }
        }
    }

    /**
     * Discovery is stopped here because it runs system-wide and would continue after the activity
     * is gone. Errors from unregistering the receiver are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bluetoothAdapter.cancelDiscovery();
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }
}
