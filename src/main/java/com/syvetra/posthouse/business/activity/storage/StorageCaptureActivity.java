/*
 * Runs the parcel check-in screen: numbers come in from the phone camera, from a key-event
 * scanner, from typing or from a pasted list, and each is collected as a ScanCode in scanCodes
 * with the newest at index 0. A camera or scanner number must match waybillRegulation and must not
 * already be listed. It is then handed to the presenter with the current top entry, and
 * handleStockStatus sorts each stock-status answer into rejected, cash-on-delivery prompt or
 * accepted. Accepted codes go through addScanCode, which writes them to ScanDataDao2 under
 * "storageNoSms" and commits the pending pick code. Edits to pick codes made in PickCodeActivity
 * are reapplied here, and the list is sent as one request by submitWaybills.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseActivity;
import com.syvetra.posthouse.business.listener.AccountBelongListener;
import com.syvetra.posthouse.business.listener.BottomPopListener;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeActivity;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.activity.storage.callback.StorageCallback;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageScanAdapter;
import com.syvetra.posthouse.business.activity.storage.adapter.TableGridAdapter;
import com.syvetra.posthouse.business.activity.storage.presenter.StoragePresenter;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraManager;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraPreview2;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.listener.CameraResultListener;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.syvetra.posthouse.business.entity.AccountBelong;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.business.entity.TableDataItem;
import com.syvetra.posthouse.db.ScanDataDao2;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.BluetoothScannerHelper;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.CodUtil;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.StatusBarUtil;
import com.syvetra.posthouse.util.TextSplitUtil;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.dialog.BottomPopupHelper;
import com.syvetra.posthouse.util.dialog.ConfirmDialogHelper;
import com.syvetra.posthouse.util.dialog.InputDialogHelper;
import com.syvetra.posthouse.util.permission.PermissionUtil;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.DropdownPopup;
import com.syvetra.posthouse.view.SwitchButton;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import gen.greendao.bean.ScanData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the screen, the camera surface callback and the listener for the presenter, dialogs,
 * pickers and the scanner, so every one of these reports back to this one object and its shared
 * list.
 */
public class StorageCaptureActivity extends ScanBaseActivity
        implements SurfaceHolder.Callback, AccountBelongListener, BottomPopListener,
        StorageCallback.StorageDialogListener, BluetoothScannerHelper.BluetoothScannerListener {

    /**
     * Newest entry first; the same list object is handed to StorageScanAdapter, so it is shared
     * with the adapter and not copied.
     */
    public ArrayList<ScanCode> scanCodes = new ArrayList<>();

    @BindView(R.id.tv_switch_text)
    TextView mTvSwitchText;
    @BindView(R.id.switch_button)
    SwitchButton mSwitchButton;
    @BindView(R.id.tv_storage_button)
    TextView mTvStorageButton;
    @BindView(R.id.rv_storage_scan_waybill)
    RecyclerView mStorageScanWaybilRecycleView;

    @BindView(R.id.iv_add_storage)
    ImageView mAddStorage;
    @BindView(R.id.iv_capture_flash)
    ImageView mCaptureFlash;

    private StorageScanAdapter scanAdapter;
    private StoragePresenter storagePresenter;

    private LoginUserInfo loginUser;
    private ConfirmDialogHelper promptDialogHelper;
    private BottomPopupHelper bottomPopupHelper;

    private ArrayList<BottomPopItem> bottomPopItems;
    private ArrayList<AccountBelong> accountBelongs;
    private InputDialogHelper inputDialogHelper;

    @BindView(R.id.rl_storage_capture_title)
    RelativeLayout rl_storage_capture_title;
    /**
     * Filled in onCreate; the type index sent to the server is looked up again in
     * getWaybillTypeIndex rather than from this array.
     */
    private String[] waybillTypes;
    @BindView(R.id.sf_storage_capture_preview)
    SurfaceView sf_storage_capture_preview;
    @BindView(R.id.viewfinder_storage_capture)
    ViewfinderView viewfinder_storage_capture;
    private CameraManager cameraManager;
    private CameraPreview2 cameraPreview;
    @BindView(R.id.tv_storage_capture_desc)
    TextView tv_storage_capture_desc;
    /**
     * Request code for PickCodeActivity; onActivityResult ignores any result whose request code
     * differs.
     */
    private final int requestCode = 25;

    private List<TableDataItem> tableItems = new ArrayList<>();
    private DropdownPopup tablePopup;
    private TableGridAdapter tableGridAdapter;
    /**
     * Order matters: the mode popup treats position 0 as camera mode and any other position as
     * scanner mode.
     */
    private String[] scanModes = {
            "手机扫描",
            "扫描枪扫描"
    };
    /**
     * Non-null only while scanner mode is on; restartScanning and dispatchKeyEvent use its
     * nullness to tell the two modes apart.
     */
    private BluetoothScannerHelper bluetoothScanner;

    // index of the item whose pick code is being edited
    private int selectedIndex = 0;

    /**
     * Sets up the camera result handling, the presenters and dialog helpers, and the list; the
     * camera preview itself is created later in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_capture);
        waybillTypes = BrandIconUtils.getWaybillTypes(this.mContext);
        tv_storage_capture_desc.setText("手机扫描");
        tv_storage_capture_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
        StatusBarUtil.setColor(this, R.color.default_green);
        viewfinder_storage_capture.setHint("");
        loginUser = UserUtils.getLoginUser();
        cameraManager = new CameraManager(this.mContext);
        // Handles each camera recognition: the preview is stopped first so no second frame is
        // decoded while this number is checked.
        cameraManager.setResultListener(new CameraResultListener() {
            @Override
            public void onCameraResult(RecBackEntry result, Bitmap mBitmap) {
                // Relies on onResume having already created cameraPreview through startPreview.
                cameraPreview.stopPreview();
                Result rst = result.getOcrResult();
                LogUtils.i("tag", "扫描结果：" + rst.getText());
                StorageCaptureActivity.this.playSound(R.raw.ding);
                String waybill = rst.getText();

                // A number that fails the pattern or is already listed is rejected with a toast,
                // and the preview is resumed so scanning goes on.
                if (Pattern.matches(waybillRegulation, waybill)) {
                    if (isWaybillScanned(waybill)) {
                        showToast(getResources().getString(R.string.message_scan_repeat));
                        restartScanning();
                    } else {
                        // The newest entry, or null for an empty list, goes with the lookup so the
                        // reply can be related to the current top row.
                        ScanCode lastCode = scanCodes.size() > 0 ? scanCodes.get(0) : null;
                        storagePresenter.fetchStockStatus(waybill, lastCode);
                    }
                } else {
                    showToast("单号异常，请重新扫描！");
                    restartScanning();
                }

            }

            @Override
            public void onFramingRect(Rect frameRect) {

            }
        });

        // initPresenters loads the saved list into scanCodes, so it must run before
        // initRecyclerView hands that list to the adapter.
        initPresenters();
        initRecyclerView();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Builds a fresh preview on every resume; startPreview releases any earlier one first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.pause();
    }

    /**
     * Releases the presenter, camera and scanner before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (storagePresenter != null) storagePresenter.release();
        cameraPreview.release();
        stopBluetoothScanner();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With unsaved entries a save-or-discard prompt is shown; its answer arrives in
        // onDialogConfirm or onDialogCancel under "pormpt_dialog_back".
        if (scanCodes.size() > 0) {
            promptDialogHelper.show("pormpt_dialog_back", null, "温馨提示", "即将退出该页面，\n是否保存数据？", "保存", "取消");
        } else finish();
    }

    /**
     * 恢复扫描重新识别二维码
     */
    @Override
    public void restartPreviewAndDecode() {
        cameraPreview.resume();
    }

    @Override
    public void drawViewfinder() {
        viewfinder_storage_capture.drawViewfinder();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinder_storage_capture;
    }

    /**
     * Branch order matters: "in" and "intercept" are checked before the cash-on-delivery test, so
     * such a parcel is rejected without a prompt, while a cash-on-delivery parcel is prompted for
     * even when its status is "out". Any status not named here changes nothing.
     */
    @Override
    public void handleStockStatus(ScanCode code, JSONObject result) {
        if ("in".equals(result.getString("stockStatus"))) {
            showToast("该包裹已入库！");
            // On rejection a number blanked for editing gets its old value back, and the editing
            // state is cleared so the next addScanCode does not treat the row as being edited.
            restoreEditedWaybill();
            editingWaybill = null;
            restartScanning();
        } else if ("intercept".equals(result.getString("stockStatus"))) {
            showToast("该包裹为拦截件！");
            restoreEditedWaybill();
            editingWaybill = null;
            restartScanning();
        } else if (CodUtil.isCod(code.getWaybillNo())) {
            // The user's answer comes back under "prompt_dialog_intercept", and the code is passed
            // along so the cancel path can still add it.
            promptDialogHelper.show("prompt_dialog_intercept", code, "代收货款", "该包裹为代收货款，是否入库？", "不再入库", "继续入库");
        } else if ("out".equals(result.getString("stockStatus"))) {
            showToast("该包裹已出库！");
            restoreEditedWaybill();
            editingWaybill = null;
            restartScanning();
        } else if ("notIn".equals(result.getString("stockStatus")) || "back".equals(result.getString("stockStatus"))) {
            // Only "notIn" and "back" are accepted; the adapter is refreshed after the list
            // changes.
            addScanCode(code, false);
            editingWaybill = null;
            restartScanning();
            scanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAccountBelongs(final ArrayList<AccountBelong> accountBelongs) {
        this.accountBelongs = accountBelongs;
    }

    /**
     * Routes every bound view click; the brand switch stores its state, and turning it off also
     * clears the saved brand for this screen.
     */
    @OnClick({R.id.iv_capture_flash, R.id.tv_capture_input_handle, R.id.tv_storage_button, R.id.iv_add_storage, R.id.switch_button, R.id.iv_storage_capture_back, R.id.tv_storage_capture_desc})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_storage_capture_back:
                onBackPressed();
                break;
            case R.id.iv_capture_flash:
                toggleFlash();
                break;
            case R.id.tv_storage_capture_desc:
                toggleCaptureMode();
                break;
            case R.id.tv_capture_input_handle:
                // The brand chosen here comes back as "choose_brand_for_input_handle", which saves
                // it and then opens the bulk import input.
                bottomPopupHelper.show("choose_brand_for_input_handle", "选择快递公司", "我的-品牌管理中可添加快递品牌", bottomPopItems);
                break;
            case R.id.tv_storage_button:
                onStorageClick();
                break;
            case R.id.iv_add_storage:
                scanAdapter.refresh();
                break;
            case R.id.switch_button:
                boolean switchStatus = mSwitchButton.getSwitchStatus();
                UserUtils.saveBoolean("storage_capture_activity_switch", switchStatus);
                if (!switchStatus) {
                    SwitchButton.saveBrand("", "", "storage_capture_activity_switch");
                }
                break;
        }
    }

    private void onStorageClick() {
        submitWaybills();
    }

    /**
     * 提交入库单号
     */
    private void submitWaybills() {
        // Walks backwards so removing an entry does not shift the indices still to be visited.
        for (int i = scanCodes.size() - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(scanCodes.get(i).getWaybillNo())) {
                scanCodes.remove(i);
            }
        }

        // With nothing left to send, the list and button count are reset instead of calling the
        // server.
        if (scanCodes.size() <= 0) {
            showToast("未获取到扫描数据，请返回扫描！");
            scanCodes.clear();
            updateStorageButtonText();
            scanAdapter.refresh();
        } else {
            showProgressDialog("正在入库...");
            StorageApi storageApi = new StorageApi();
            JSONObject params = new JSONObject();
            for (int i = 0; i < scanCodes.size(); i++) {
                params.put("not_notice", 1);
                params.put("sms_tid", "");
                params.put("sms_content", "");
                params.put("sms_sign", "");
                params.put("send_time", "");
                params.put("wx_notice", "1");
                params.put("waybill_data", buildWaybillDataJson());
            }

            // doOnError only inspects the failure: an API error with code 20000 opens the top-up
            // prompt, and the wrapped subscriber still receives the error.
            Subscription subscription = storageApi.saveWaybills(params.toJSONString())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable instanceof RetrofitUtil.APIException) {
                                if (((RetrofitUtil.APIException) throwable).code == 20000)
                                    showInsufficientBalanceDialog();
                            }
                        }
                    })
                    .subscribe(newSubscriber(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject res) {
                            // On success the stored list for "storageNoSms" is cleared along with
                            // the in-memory list, so a later launch does not reload sent items.
                            if (UserUtils.isSoundEnabled("in")) {
                                playSound(R.raw.storage_in_suc);
                            }
                            showToast("入库成功！");
                            ScanDataDao2.clearScanData(loginUser, "storageNoSms");
                            scanCodes.clear();
                            updateStorageButtonText();
                            scanAdapter.refresh();
                        }
                    }));
            this.mCompositeSubscription.add(subscription);
        }
    }

    /**
     * Builds one JSON object per entry, newest first, with the number, pick code, phone, brand,
     * type index and note.
     */
    private String buildWaybillDataJson() {
        JSONArray waybills = new JSONArray();
        for (int i = 0; i < scanCodes.size(); i++) {
            ScanCode code = scanCodes.get(i);
            JSONObject params = new JSONObject();
            params.put("waybillNo", code.getWaybillNo());
            params.put("pickup_code", code.getPickCode());
            params.put("express_phone", code.getPhone());
            params.put("brand", code.getBrand());
            String waybillType = StringUtils.null2Length0(code.getWaybillTypes());
            int typeIndex = getWaybillTypeIndex(waybillType);
            params.put("goods_type", typeIndex >= 0 ? typeIndex : "");
            params.put("remark", code.getNote());
            waybills.add(params);
        }
        return waybills.toJSONString();
    }

    /**
     * Returns the 1-based position of type in the type list, or 0 when it is absent. For example,
     * with types {"A","B","C"}, "B" gives 2 and "D" gives 0.
     */
    private int getWaybillTypeIndex(String type) {
        int index = 0;
        String[] waybillTypes = BrandIconUtils.getWaybillTypes(this.mContext);
        for (int i = 0; i < waybillTypes.length; i++) {
            if (type.equals(waybillTypes[i])) {
                index = i + 1;
                break;
            }
        }
        return index;
    }

    private void showInsufficientBalanceDialog() {
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("余额不足，是否立即充值？")
                .setPositiveButton("立即充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ReactViewActivity.showRNView(StorageCaptureActivity.this, "MyWalletPage");
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build(this);
        dialog.show();
    }

    /**
     * Shows the current entry count through the storage_capture_activity_storage_text format
     * string.
     */
    public void updateStorageButtonText() {
        mTvStorageButton.setText(String.format(getResources().getString(R.string.storage_capture_activity_storage_text), scanCodes.size()));
    }

    //用于导入单号
    private void importWaybills(ArrayList<String> waybills) {
        for (int i = 0; i < waybills.size(); i++) {
            ScanCode code = new ScanCode();
            ScanCode lastCode = scanCodes.size() > 0 ? scanCodes.get(0) : null;
            code.setWaybillNo(waybills.get(i));
            code.setBrand(UserUtils.getBrand("storage_capture_activity_switch_import"));
            code.setBrandCN(UserUtils.getBrandName("storage_capture_activity_switch_import"));
            PickcodeItem pickcodeItem = new PickcodeItem();
            pickcodeItem.setWaybill(waybills.get(i));
            code.setPickCode(PickCodeManager.generatePickCode("storageNoSms", pickcodeItem));
            if (!scanCodes.contains(code)) {
                addScanCode(code, true);
            }
        }
        scanAdapter.notifyDataSetChanged();
    }

    /**
     * Places a code in one of three ways. First, when the adapter has a valid selected row that is
     * blank or being edited, that row is filled in place and selection moves on. Second, when the
     * top row is blank, it is replaced, keeping its pick code for non-imported codes. Otherwise
     * the code is put on top.
     */
    private void addScanCode(ScanCode code, boolean isNew) {
        code.setIsOpen(true);
        code.setScanTime(TimeUtils.getNowString());
        int index = scanAdapter.getSelectedIndex();
        ScanCode savedCode = code;

        if (index != -1 && index < scanCodes.size() &&
                (TextUtils.isEmpty(scanCodes.get(index).getWaybillNo()) || this.editingWaybill != null)) {

            index = scanAdapter.getSelectedIndex();
            scanCodes.get(index).setWaybillNo(code.getWaybillNo());
            // Brand is copied into the existing row only when the brand switch is on; otherwise
            // the row keeps its own brand.
            if (this.mSwitchButton.getSwitchStatus()) {
                scanCodes.get(index).setBrand(code.getBrand());
                scanCodes.get(index).setBrandCN(code.getBrandCN());
            }

            scanCodes.get(index).setPickCode(code.getPickCode());
            savedCode = scanCodes.get(index);
            scanAdapter.moveSelectionNext();

        } else if (scanCodes.size() > 0 && (scanCodes.get(0).getWaybillNo() == null || TextUtils.isEmpty(scanCodes.get(0).getWaybillNo()))) {
            // A scanned code inherits the placeholder's pick code; an imported one keeps the code
            // generated for it in importWaybills.
            if (!isNew) {
                if (scanCodes.get(0).getPickCode() != null) {
                    code.setPickCode(scanCodes.get(0).getPickCode());
                }
            }
            scanCodes.remove(0);
            scanCodes.add(0, code);

        } else {
            scanCodes.add(0, code);
        }
        updateStorageButtonText();
        // Only the entry just filled or added is written to the store here, followed by committing
        // the pending pick code for the "storageNoSms" source.
        ScanDataDao2.saveScanCode(savedCode, loginUser, "storageNoSms");
        PickCodeManager.commitPending("storageNoSms");
    }

    /**
     * Creates the presenter and dialog helpers, then restores the saved list. Inserting each
     * record at index 0 reverses the stored order, so with records [a, b, c] scanCodes becomes [c,
     * b, a].
     */
    private void initPresenters() {

        storagePresenter = new StoragePresenter();
        storagePresenter.attach(this, this);
        storagePresenter.loadAccountBelongs();
        storagePresenter.loadBottomPopItems();

        inputDialogHelper = new InputDialogHelper(this, this);
        promptDialogHelper = new ConfirmDialogHelper(this, this);
        bottomPopupHelper = new BottomPopupHelper(this, this);

        List<ScanData> scanDatas = ScanDataDao2.loadScanData(loginUser, "storageNoSms");
        if (scanDatas.size() > 0) {
            for (ScanData data : scanDatas) {
                ScanCode code = new ScanCode();
                code.setPickCode(data.getPickCode());
                code.setWaybillNo(data.getWaybill());
                code.setBrand(data.getBrand());
                code.setBrandCN(data.getBrandName());
                code.setWaybillTypes(data.getWaybillType());
                code.setNote(data.getNote());
                code.setBelongs(data.getBelongs());
                scanCodes.add(0, code);
            }
        }
    }

    /**
     * The switch icon and button count are set before the adapter is attached to the shared
     * scanCodes list.
     */
    private void initRecyclerView() {
        updateStorageButtonText();
        this.mSwitchButton.setImageView(UserUtils.getSwitchIcon("storage_capture_activity_switch"));
        scanAdapter = new StorageScanAdapter(scanCodes, loginUser);
        scanAdapter.setItemClickListener(this);
        mStorageScanWaybilRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mStorageScanWaybilRecycleView.setAdapter(scanAdapter);
        scanAdapter.refresh();
    }

    /**
     * Releasing the old preview first keeps two previews from holding the camera after a pause and
     * resume.
     */
    private void startPreview() {
        if (cameraPreview != null) cameraPreview.release();
        cameraManager.setSurfaceHolder(sf_storage_capture_preview.getHolder());
        cameraPreview = cameraManager.createPreview(0);
        cameraPreview.start();
    }

    /**
     * Goes through the singleton camera manager of the zxingocr package, not the cameraManager
     * field; any failure is only printed.
     */
    private void toggleFlash() {
        try {
            com.valtetor.kdn.zxingocr.scan.camera.CameraManager.get().toggleFlashlight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always leaves bottomPopItems non-null; a null or empty input gives an empty list.
     */
    @Override
    public void setBottomPopItems(ArrayList<BottomPopItem> items) {
        bottomPopItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            bottomPopItems.addAll(items);
        }
    }

    /**
     * In scanner mode the camera stays stopped; only camera mode resumes the preview.
     */
    public void restartScanning() {
        if (bluetoothScanner == null) cameraPreview.resume();
    }

    /**
     * Skips null entries and entries without a number; matching is exact string equality.
     */
    private boolean isWaybillScanned(String waybillNo) {
        boolean isScanned = false;
        for (int i = 0; i < scanCodes.size(); i++) {
            if (scanCodes.get(i) == null || scanCodes.get(i).getWaybillNo() == null) continue;
            if (scanCodes.get(i).getWaybillNo().equals(waybillNo)) {
                isScanned = true;
                break;
            }
        }
        return isScanned;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * A filled row opens inline editing; an empty row starts speech input for its pick code, but
     * only when audio permission is held.
     */
    @Override
    public void onScanItemClick(final int position) {
        ScanCode code = scanCodes.get(position);
        if (code.getWaybillNo() != null && !TextUtils.isEmpty(code.getWaybillNo())) {
            scanAdapter.startEdit(position);
        } else if (PermissionUtil.checkAudioPermission(this)) {
            openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
        }
    }

    /**
     * A null accountBelongs list gives an empty picker; the choice returns as "chooseBelong".
     */
    @Override
    public void showBelongPicker() {
        List<BottomPopItem> items = new ArrayList<>();
        if (accountBelongs != null) {
            for (AccountBelong belong : accountBelongs) {
                BottomPopItem item = new BottomPopItem();
                item.setContent(belong.getConcat_name());
                items.add(item);
            }
        }
        bottomPopupHelper.show("chooseBelong", "选择快递归属", "该信息可在数据授权和数据同步中维护", items);
    }

    /**
     * The choice returns as "chooseWaybillType" with the type text in result[0].
     */
    @Override
    public void showWaybillTypePicker() {
        String[] types = BrandIconUtils.getWaybillTypes(this);
        List<BottomPopItem> items = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            BottomPopItem item = new BottomPopItem();
            item.setContent(types[i]);
            items.add(item);
        }
        bottomPopupHelper.show("chooseWaybillType", "选择包裹类型", "", items);
    }

    @Override
    public void showBrandPicker() {
        bottomPopupHelper.show("chooseBrand", "选择快递公司", "我的-品牌管理中可添加快递品牌", bottomPopItems);
    }

    @Override
    public void showNoteEditor() {
        inputDialogHelper.showInput("编辑备注", "保存", "取消", "key_input_storage_note", "不超过65字 可复制粘贴");
    }

    @Override
    public void onListChanged(int position) {
        updateStorageButtonText();
    }

    /**
     * The current number is preset in the input, and the row position is passed so onDialogConfirm
     * knows which row to blank.
     */
    @Override
    public void onEditWaybill(int position, String waybillNo) {
        inputDialogHelper.showInput("修改运单号", "确定", "取消", waybillNo, position, "input_editext", "输入单号不少于10位");
    }

    /**
     * Records the row in selectedIndex for the pick-code methods run in onActivityResult. Rules
     * are enabled only for the last row or a list of at most one; with 5 rows, position 4 gives
     * true and position 2 gives false.
     */
    @Override
    public void openPickCodeActivity(int position) {
        selectedIndex = position;
        Intent intent = new Intent(StorageCaptureActivity.this, PickCodeActivity.class);

        intent.putExtra("source", "storageNoSms");
        intent.putExtra("ruleEnable", position == scanCodes.size() - 1 || scanCodes.size() <= 1);
        intent.putExtra("availableMode", 13);

        if (position < scanCodes.size() && scanCodes.get(position) != null && !TextUtils.isEmpty(scanCodes.get(position).getPickCode())) {
            intent.putExtra("pickcode", scanCodes.get(position).getPickCode());
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this screen's own PickCodeActivity request are handled.
        if (requestCode != this.requestCode) return;

        if (resultCode == RESULT_OK) {
            // With no saved rule text, the rule code decides whether codes from the selected row
            // up to the top are renumbered. With saved text, only the selected row is re-coded.
            // Both paths check for duplicates first.
            if (TextUtils.isEmpty(UserUtils.getSavedText("storageNoSms"))) {
                String ruleType = UserUtils.getSavedCode("storageNoSms");
                String next = PickCodeManager.generatePickCode("storageNoSms", (PickcodeItem) null);
                if (reorderPickCodes(next, ruleType)) {
                    showDuplicatePickCodePrompt();
                } else {
                    rebindPickCodes();
                }
            } else {
                String newRule = UserUtils.getSavedText("storageNoSms");
                String pickCode = PickCodeManager.generatePickCode("storageNoSms", (PickcodeItem) null);
                if (hasDuplicatePickCode(pickCode, newRule)) {
                    showDuplicatePickCodePrompt();
                } else {
                    resetPickCode();
                }
            }
            scanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Frees the top row's pick code when that row is still a blank placeholder, and reserves it
     * when the row holds a number.
     */
    private void showDuplicatePickCodePrompt() {
        showToast("取件码重复！");
        if (TextUtils.isEmpty(scanCodes.get(0).getWaybillNo()))
            PickCodeManager.releasePickCode("storageNoSms", scanCodes.get(0).getPickCode());
        else PickCodeManager.reservePickCode("storageNoSms", scanCodes.get(0).getPickCode());
    }

    /**
     * Rules "waybill_end_add" and "phone_end_add" skip the check. Otherwise the candidate is
     * compared with every other row's code except the selected row's own; pickcode must be
     * non-null.
     */
    private boolean hasDuplicatePickCode(String pickcode, String ruleType) {
        boolean isDuplicated = false;
        if (!"waybill_end_add".equals(ruleType) && !"phone_end_add".equals(ruleType)) {
            for (int i = 0; i < scanCodes.size(); i++) {
                if (selectedIndex == i || scanCodes.get(i) == null) continue;
                if (pickcode.equals(scanCodes.get(i).getPickCode())) {
                    isDuplicated = true;
                    break;
                }
            }
        }
        return isDuplicated;
    }

    /**
     * Works on a copy of the codes, so nothing is changed here. It is skipped for
     * "waybill_end_add" and "phone_end_add" and when the last row is selected. For example, with 4
     * rows, selectedIndex 2 and next "X", rows 2, 1 and 0 get X and then two successive
     * generateNext values. Row 3 keeps its code, and any repeat across all four rows counts as a
     * duplicate.
     */
    private boolean reorderPickCodes(String nextPickCode, String ruleType) {
        boolean hasDuplicatePickCode = false;
        if (!"waybill_end_add".equals(ruleType) && !"phone_end_add".equals(ruleType) &&
                selectedIndex != scanCodes.size() - 1) {
            ArrayList<ScanCode> mScanCodes = new ArrayList<>();
            for (ScanCode code : scanCodes) {
                ScanCode mCode = new ScanCode();
                mCode.setPickCode(code.getPickCode());
                mScanCodes.add(mCode);
            }

            String nextCode = nextPickCode;
            for (int i = selectedIndex; i >= 0; i--) {
                mScanCodes.get(i).setPickCode(nextCode);
                nextCode = PickCodeUtils.generateNext("", nextCode, ruleType, true);

            }
            HashSet<String> hashSet = new HashSet<>();
            for (int i = 0; i < mScanCodes.size(); i++) {
                if (hashSet.contains(mScanCodes.get(i).getPickCode())) {
                    hasDuplicatePickCode = true;
                    break;
                }
                hashSet.add(mScanCodes.get(i).getPickCode());
            }
        }
        return hasDuplicatePickCode;
    }

    /**
     * Re-codes only the selected row, commits that code, then drops whatever is still pending for
     * "storageNoSms".
     */
    private void resetPickCode() {
        if (selectedIndex < scanCodes.size() && scanCodes.get(selectedIndex) != null) {
            savePickCode(scanCodes.get(selectedIndex));
            PickCodeManager.commitPending("storageNoSms");
            PickCodeManager.discardPending("storageNoSms");
        }
    }

    /**
     * Regenerates codes from the selected row up to the top, in the same order reorderPickCodes
     * checked. Each is committed except the top row's when that row is a blank placeholder, so the
     * placeholder's code stays pending.
     */
    private void rebindPickCodes() {
        if (selectedIndex < scanCodes.size()) {
            for (int i = selectedIndex; i >= 0; i--) {
                savePickCode(scanCodes.get(i));
                if (i != 0 || !TextUtils.isEmpty(scanCodes.get(0).getWaybillNo()))
                    PickCodeManager.commitPending("storageNoSms");
            }
        }
    }

    /**
     * Builds the code from the row's number and phone; it is stored against the number only when
     * the number is non-empty.
     */
    private void savePickCode(ScanCode code) {
        if (code != null) {
            PickcodeItem item = new PickcodeItem();
            item.setWaybill(code.getWaybillNo());
            item.setPhone(code.getPhone());
            String pickCode = PickCodeManager.generatePickCode("storageNoSms", item);
            code.setPickCode(pickCode);
            if (!TextUtils.isEmpty(code.getWaybillNo()))
                ScanDataDao2.saveScanData(pickCode, "storageNoSms", code.getWaybillNo());
        }
    }

    /**
     * Keeps only digits from the speech text, formats them as a pick code and gives them to the
     * adapter, then restarts recognition so input continues hands-free.
     */
    @Override
    public void onRecognizeResult(String result, boolean isLast) {
        super.onRecognizeResult(result, isLast);
        String text = PickCodeUtils.format(PickCodeUtils.extractDigits(result));
        if (!TextUtils.isEmpty(text)) scanAdapter.setSpeechText(text);
        openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
    }

    /**
     * An error is shown to the user, and recognition is restarted just as after a result.
     */
    @Override
    public void onRecognizeError(SpeechError error) {
        super.onRecognizeError(error);
        Log.d("onRecognizeResult", "onRecognizeResult: " + error.toString());
        showToast(error.getErrorDescription());
        openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
    }


    /**
     * A pick-code rule different from the saved one wipes the list and its stored copy, because
     * existing codes were made under the old rule. For "normal_add" the last-rule value is also
     * reset to "0".
     */
    public void onBatchPickupChange(String text, String pickCodeRule, int color, boolean isForce) {
        String savedPickCodeRule = UserUtils.getSavedCode("storageNoSms");

        if (text != null) {
            UserUtils.saveLastRule(text);
            scanAdapter.setSelectedWaybill(text);
        }

        if (!savedPickCodeRule.equals(pickCodeRule)) {
            scanCodes.clear();
            if ("normal_add".equals(pickCodeRule))
                UserUtils.saveLastRule("0");
            ScanDataDao2.clearScanData(loginUser, "storageNoSms");
            UserUtils.saveRuleText(pickCodeRule, "storageNoSms");
            scanAdapter.refresh();
            scanAdapter.notifyDataSetChanged();
            mTvStorageButton.setText(String.format(getResources().getString(R.string.storage_capture_activity_storage_text), 0));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In scanner mode, keys the scanner helper claims are consumed here and never reach the
        // views.
        if (bluetoothScanner != null && bluetoothScanner.isScanKey(event)) {
            bluetoothScanner.handleKeyEvent(event);
            return true;
        } else return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBluetoothMessage(String code) {

    }

    /**
     * The helper is kept even when no device is found; the prompt's button then switches back to
     * camera mode.
     */
    private void startBluetoothScanner() {
        bluetoothScanner = new BluetoothScannerHelper(this);
        if (!bluetoothScanner.hasScanner())
            showPromptDialog("未检测到扫码枪设备，\n请到设置-蓝牙里连接扫描枪！");
    }

    private void stopBluetoothScanner() {
        if (bluetoothScanner != null) {
            bluetoothScanner.close();
            bluetoothScanner = null;
        }
    }

    /**
     * Follows the same checks as the camera path, but no preview is resumed on rejection since the
     * camera is idle in this mode.
     */
    @Override
    public void onWaybillScanned(String waybill) {
        if (Pattern.matches(waybillRegulation, waybill)) {
            if (isWaybillScanned(waybill)) {
                showToast("该单号已扫描！");
            } else {
                ScanCode code = scanCodes.size() > 0 ? scanCodes.get(0) : null;
                storagePresenter.fetchStockStatus(waybill, code);
            }
        } else {
            showToast("单号异常，请重新扫描！");
        }
    }

    /**
     * Builds the mode popup once on first use. Later calls only toggle it, and the arrow icon
     * follows whether it is open.
     */
    private void toggleCaptureMode() {

        if (tablePopup == null) {
            tableItems.clear();
            for (String item : scanModes) {
                TableDataItem tableDataItem = new TableDataItem();
                tableDataItem.setContent(item);
                tableItems.add(tableDataItem);
            }
            tableGridAdapter = new TableGridAdapter(this.mContext, tableItems);
            View modes = LayoutInflater.from(this.mContext).inflate(R.layout.layout_table_datas, null);
            GridView gvModes = (GridView) modes.findViewById(R.id.gv_table_datas);
            gvModes.setNumColumns(2);
            gvModes.setAdapter(tableGridAdapter);
            tablePopup = new DropdownPopup(this.mContext, modes, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, false, true);
            tablePopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tv_storage_capture_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
                }
            });
            gvModes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    tv_storage_capture_desc.setText(tableItems.get(position).getContent());
                    tablePopup.dismiss();
                    // Camera mode drops the scanner before resuming, because restartScanning only
                    // resumes the camera once bluetoothScanner is null.
                    if (position == 0) {
                        stopBluetoothScanner();
                        restartScanning();
                    } else {
                        cameraPreview.stopPreview();
                        startBluetoothScanner();
                    }
                }
            });
            tablePopup.showAsDropDown(rl_storage_capture_title);
            tv_storage_capture_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
        } else if (tablePopup.isShowing()) {
            tablePopup.dismiss();
            tv_storage_capture_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
        } else {
            tablePopup.showAsDropDown(rl_storage_capture_title);
            tv_storage_capture_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
        }

    }

    /**
     * Both the button and a plain dismiss call restartScanning; only the button also leaves
     * scanner mode and resets the mode label.
     */
    private void showPromptDialog(String content) {
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage(content)
                .setCancelable(true)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        stopBluetoothScanner();
                        tv_storage_capture_desc.setText("手机扫描");
                        restartScanning();
                    }
                }).build(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restartScanning();
            }
        });
        dialog.show();
    }

    /**
     * Each dialog or picker result arrives here, keyed by the tag it was opened with.
     */
    @Override
    public void onDialogConfirm(String tag, String[] result, int position, Object data) {
        switch (tag) {
            case "key_input_storage_note":
                scanAdapter.setNote(result[0]);
                break;
            case "tv_capture_input_handle":
                importWaybills(TextSplitUtil.split(result[0]));
                break;
            // Keeps the old number and blanks the row before the lookup, so an accepted number
            // fills this row in addScanCode and a rejected one is put back by
            // restoreEditedWaybill.
            case "input_editext":
                if (scanCodes.size() > position) {
                    editingWaybill = scanCodes.get(position).getWaybillNo();
                    scanCodes.get(position).setWaybillNo("");
                    editingIndex = position;
                } else editingWaybill = null;
                ScanCode lastCode = scanCodes.size() > 0 ? scanCodes.get(0) : null;
                storagePresenter.fetchStockStatus(result[0], lastCode);
                break;
            case "chooseBrand":
                scanAdapter.setBrand(result[0], result[1]);
                SwitchButton.saveBrand(result[0], result[1], "storage_capture_activity_switch");
                break;
            case "chooseBelong":
                scanAdapter.setBelongs(result[0]);
                break;
            case "chooseWaybillType":
                scanAdapter.setWaybillType(result[0]);
                break;
            case "choose_brand_for_input_handle":
                SwitchButton.saveBrand(result[0], result[1], "storage_capture_activity_switch_import");
                inputDialogHelper.showInput("导入单号", "导入", "取消", "tv_capture_input_handle", "单号间请用逗号分隔，可批量粘贴");
                break;
            case "prompt_dialog":
                addScanCode((ScanCode) data, false);
                scanAdapter.notifyDataSetChanged();
                restartScanning();
                break;
            case "prompt_dialog_intercept":
                restoreEditedWaybill();
                editingWaybill = null;
                scanAdapter.notifyDataSetChanged();
                restartScanning();
                break;
            // Saving replaces the stored list with the current one; clearing first keeps removed
            // entries from surviving.
            case "pormpt_dialog_back":
                ScanDataDao2.clearScanData(loginUser, "storageNoSms");
                ScanDataDao2.saveScanCodes(scanCodes, loginUser, "storageNoSms");
                finish();
                break;
            // Hands over result[0] as the last-rule text and result[1] as the rule code.
            case "storageNoSms":
                onBatchPickupChange(result[0], result[1], position, false);
                break;
            default:
                break;
        }
    }

    /**
     * The cancel path of "prompt_dialog_intercept" adds the parcel, the reverse of its confirm
     * path, which drops it.
     */
    @Override
    public void onDialogCancel(String tag, Object data) {
        switch (tag) {
            case "prompt_dialog":
                restartScanning();
                break;
            case "prompt_dialog_intercept":
                addScanCode((ScanCode) data, false);
                editingWaybill = null;
                scanAdapter.cancelEdit();
                restartScanning();
                break;
            // Leaving without saving discards the stored list as well as the in-memory one.
            case "pormpt_dialog_back":
                ScanDataDao2.clearScanData(loginUser, "storageNoSms");
                finish();
                break;
            default:
                break;
        }
    }

    //region 编辑
    private String editingWaybill;
    /**
     * Row whose number was blanked for editing; it is only meaningful while editingWaybill is
     * non-null.
     */
    private int editingIndex;

    /**
     * Writes the kept number back only while an edit is pending and the index is still inside the
     * list.
     */
    public void restoreEditedWaybill() {
        if (editingWaybill != null && editingIndex < scanCodes.size()) {
            scanCodes.get(editingIndex).setWaybillNo(editingWaybill);
        }
    }
    //endregion

}
