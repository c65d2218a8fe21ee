/*
 * Screen that prints a run of consecutive pick-up codes on a Bluetooth printer. At creation it
 * restores the last saved printer address, and text watchers keep the preview, the last code and
 * the print button's state in step with the inputs. A print click captures the count and first
 * code, then creates or reuses a printer and sends one job. statusChecker then polls the printer
 * through the handler and, on each "OK", advances pickCode and sends the next job until
 * printedCount reaches totalCount. onActivityResult swaps the device and saves its address, and
 * onDestroy stops and releases the printer.
 */
package com.syvetra.posthouse.business.activity.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.valtetor.kdn.bleprinter.BlePrinter;
import com.valtetor.kdn.bleprinter.BlePrinterFactory;

/**
 * 打印取件码
 */

public class PrintPickCodeActivity extends RxRetrofitBaseActivity {

    /**
     * Request code that ties the printer-list launch in onClick to the result check in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_PRINTER = 0x979;

    @BindView(R.id.et_print_pickcode_initial) EditText et_print_pickcode_initial;
    @BindView(R.id.et_print_pickcode_count) EditText et_print_pickcode_count;
    @BindView(R.id.et_print_pickcode_end) EditText et_print_pickcode_end;
    @BindView(R.id.et_print_pickcode_phone) EditText et_print_pickcode_phone;
    @BindView(R.id.tv_print_pickcode_ads_phone) TextView tv_print_pickcode_ads_phone;
    @BindView(R.id.tv_print_pickcode_printer_name) TextView tv_print_pickcode_printer_name;
    @BindView(R.id.tv_print_pickcode_preview) TextView tv_print_pickcode_preview;
    @BindView(R.id.tv_print_pickcode) TextView tv_print_pickcode;
    @BindView(R.id.tv_title_desc1) TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1) TextView tv_title_more1;

    private BlePrinter printer;//打印机
    private String printerAddress;
    private BluetoothDevice device;
    private Handler handler = new Handler();
    /**
     * Milliseconds between status polls, so a printing job is checked once a second.
     */
    private int pollDelay = 1000;
    /**
     * totalCount, printedCount and pickCode are run state reset on each print click and advanced
     * by statusChecker; pickCode holds the code being printed now, not the first one.
     */
    private int totalCount = 0;
    private int printedCount = 0;
    private String pickCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_pickcode);

        tv_title_desc1.setText("打印取件码");
        tv_title_more1.setVisibility(View.GONE);
        // The button starts unclickable; only updatePrintButton enables it, once every required
        // input is filled.
        tv_print_pickcode.setClickable(false);

        // A saved address is resolved to a device so the user need not pick the printer again; a
        // null device keeps the placeholder text and grey colour.
        printerAddress = UserUtils.getPrinterAddress();
        if (!TextUtils.isEmpty(printerAddress)) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(printerAddress);
            tv_print_pickcode_printer_name.setTextColor(ContextCompat.getColor(mContext, device == null?R.color.gray_3:R.color.gray_1));
            tv_print_pickcode_printer_name.setText(device == null?"点击选择打印机":device.getName());
        }

        et_print_pickcode_initial.setTransformationMethod(new MaskTransformationMethod());

        addTextWatcher(et_print_pickcode_initial);
        addTextWatcher(et_print_pickcode_count);
        addTextWatcher(et_print_pickcode_phone);
        // Watching the printer-name label lets the button follow printer selection, because
        // onActivityResult only changes that label's text.
        addTextWatcher(tv_print_pickcode_printer_name);
    }

    @OnClick({R.id.iv_title_back1, R.id.rl_print_pickcode_printer, R.id.tv_print_pickcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1://返回
                finish();
                break;

            case R.id.rl_print_pickcode_printer://选择打印机
                startActivityForResult(new Intent(PrintPickCodeActivity.this, PrinterListActivity.class), REQUEST_CODE_SELECT_PRINTER);
                break;

            case R.id.tv_print_pickcode://打印
                totalCount = Integer.parseInt(et_print_pickcode_count.getText().toString());
                printedCount = 0;
                // The first code is upper-cased to match the preview, and the run uses the values
                // captured at click time even if the fields change afterwards.
                pickCode = et_print_pickcode_initial.getText().toString().toUpperCase();

                if (totalCount <= 0) {//取件码数量未填写
                    showToast("请填写取件码数量！");
                    return;
                }

                if (device == null) {//没有选择打印机
                    showToast("请选择蓝牙打印机！");
                    return;
                }

                // An existing instance is stopped, disconnected and dropped so connectPrinter
                // builds a fresh one for the current device, which may have changed since the last
                // run.
                if (printer != null) {//打印机实例已存在，先释放再重新连接

                    showProgressDialog("连接中...");
                    printer.stopPrint();
                    printer.disconnect();
                    printer = null;
                    connectPrinter();
                } else {//打印机实例不存在
                    showProgressDialog("连接中...");
                    connectPrinter();
                }
                break;
        }
    }

    //添加输入监听
    private void addTextWatcher(final TextView view) {
        view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                // Each branch recomputes the views derived from the edited field and then
                // refreshes the button state.
                switch (view.getId()) {
                    case R.id.et_print_pickcode_initial:
                        if (!TextUtils.isEmpty(input)) {
                            tv_print_pickcode_preview.setText(input.toUpperCase());
                        }

                        String countStr = et_print_pickcode_count.getText().toString();

                        //判断最后一个取件码
                        if (!TextUtils.isEmpty(countStr) && !TextUtils.isEmpty(input)) {
                            int count = Integer.parseInt(countStr);
                            // The last code is the first one offset by count - 1: a count of 5
                            // offsets by 4, and a count of 1 shows the first code itself.
                            et_print_pickcode_end.setText(count > 1 ? PickCodeUtils.offsetPickCode(input, count - 1) : input);
                        }

                        updatePrintButton();
                        break;

                    case R.id.et_print_pickcode_count:
                        String initial = et_print_pickcode_initial.getText().toString();

                        //判断最后一个取件码
                        if (TextUtils.isEmpty(initial) || TextUtils.isEmpty(input)) {
                            et_print_pickcode_end.setText("");
                        } else {
                            int count1 = Integer.parseInt(input);

                            // For a count of 3 the end field gets the first code offset by 2; here
                            // a count of 1 leaves the end field empty.
                            et_print_pickcode_end.setText(count1 > 1 ? PickCodeUtils.offsetPickCode(initial, count1 - 1) : "");
                        }

                        updatePrintButton();
                        break;

                    case R.id.et_print_pickcode_phone:

                        if (!TextUtils.isEmpty(input)) {
                            tv_print_pickcode_ads_phone.setText(input);
                        }

                        updatePrintButton();
                        break;

                    case R.id.tv_print_pickcode_printer_name:
                        updatePrintButton();
                        break;
                }
            }
        });
    }

    //更新打印按钮背景
    private void updatePrintButton() {
        boolean isValid = isInputValid();
        tv_print_pickcode.setBackgroundResource(isValid ? R.drawable.shape_button_enable_green : R.drawable.shape_button_disable_gray);
        tv_print_pickcode.setClickable(isValid);
    }

    //判断输入是否合法
    private boolean isInputValid() {
        // Checks only that the first code, count and phone are non-empty and that a printer name
        // has replaced the placeholder; a count of 0 passes here and is rejected in onClick.
        return !TextUtils.isEmpty(et_print_pickcode_initial.getText().toString())
                && !TextUtils.isEmpty(et_print_pickcode_count.getText().toString())
                && !TextUtils.isEmpty(et_print_pickcode_phone.getText().toString())
                && !"点击选择打印机".equals(tv_print_pickcode_printer_name.getText().toString());
    }

    //连接打印机
    private void connectPrinter() {

        // The printer is created only when no instance is held, so a connected one is reused.
        if (printer == null) {
            printer = BlePrinterFactory.create(device, this, null);
        }

        if (printer != null) {
            showProgressDialog("正在打印...");

            // A connected printer gets the job straight away; otherwise the job is sent from the
            // connect callback.
            if (printer.isConnected()) {//打印机处于连接状态
                sendPrintJob();
            } else {//打印机处于已断开状态
                //连接打印机
                printer.connect(device, new BlePrinter.ConnectCallback() {
                    @Override
                    public void connectedCallback() {

                        if (printer.isConnected()) {
                            sendPrintJob();
                        } else {
                            //如果检测到设备连接状态为false，则设备重连后再执行打印
                            printer.reconnect(device);

                            sendPrintJob();
                        }
                    }
                });
            }

        } else {
            dismissProgressDialog();
            showToast("打印机初始化失败！");
        }
    }

    //发送打印数据
    private void sendPrintJob() {
        // Sends a single code; the next one is sent by statusChecker only after this one reports
        // "OK".
        printer.printPickCode(20, pickCode, et_print_pickcode_phone.getText().toString());

        // Each job starts its own poll, so one poll chain runs per job.
        handler.postDelayed(statusChecker, pollDelay);//启动轮询
    }

    //轮询打印状态
    Runnable statusChecker = new Runnable() {
        @Override
        public void run() {
            try {
                if ("OK".equals(printer.getStatus())) { //打印完成
                    printedCount++;

                    if (printedCount < totalCount) {//还需打印
                        // The code is advanced before sending, so the next job prints the
                        // following code.
                        pickCode = PickCodeUtils.nextPickCode(pickCode);

                        sendPrintJob();
                    } else {
                        dismissProgressDialog();
                        showToast("打印成功！");
                    }

                } else if ("Printing".equals(printer.getStatus())) {//正在打印
                    handler.postDelayed(this, pollDelay);

                } else if ("NoPaper".equals(printer.getStatus())) {//打印机缺纸

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("打印机缺纸");

                } else if ("printer is disconnect".equals(printer.getStatus())) {//未连接打印机

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("未连接打印机");

                } else if ("CoverOpened".equals(printer.getStatus())) { //打印机舱盖打开
                    dismissProgressDialog();

                    ToastUtils.showShortSafe("打印机舱盖打开");

                } else if ("Print Write Error".equals(printer.getStatus())) {

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("无法发送数据");

                    //终止打印
                    printer.stopPrint();

                } else if ("Print Read Error".equals(printer.getStatus())) {//打印机无响应

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("打印机无响应");

                } else if ("BatteryLow".equals(printer.getStatus())) {//打印机电量低

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("打印机电压低，请充电");

                } else if ("Overheat".equals(printer.getStatus())) {//打印机机芯过热

                    dismissProgressDialog();

                    ToastUtils.showShortSafe("打印机机芯过热，请等待");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the printer list is handled; the chosen device arrives as
        // the "device" parcelable extra.
        if (requestCode == REQUEST_CODE_SELECT_PRINTER && resultCode == RESULT_OK) {

            device = data.getParcelableExtra("device");

            if (device == null) {
                showToast("打印机获取失败，请重新选择打印机！");
                return;
            }

            tv_print_pickcode_printer_name.setTextColor(ContextCompat.getColor(mContext, R.color.gray_1));
            tv_print_pickcode_printer_name.setText(device.getName());

            //保存打印机mac地址
            UserUtils.savePrinterAddress(device.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the printer when the screen closes, so no connection outlives the activity.
        if (printer != null) {
            printer.stopPrint();
            printer.disconnect();
            printer = null;
        }
    }

}
