/*
 * Lets the user scan waybill numbers with a Bluetooth scanner to stock parcels for one express
 * brand, checking each number against the server and keeping accepted scans as ScanData rows of
 * type "storageNoSms" for the logged-in user. dispatchKeyEvent passes scanner keystrokes to
 * BluetoothScannerHelper, which calls back onWaybillScanned. That method validates the number and
 * calls queryWaybill, and the returned stock status decides whether the scan is added at once,
 * added after a confirmation dialog, or refused. scanList holds what this screen shows, while
 * storedScans starts with the rows already in the database and also receives every accepted scan.
 * Saving deletes the user's stored rows, writes storedScans back, then returns to
 * StorageCaptureActivity.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.print.PrinterListActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.GunScanResultAdapter;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.BluetoothScannerHelper;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 蓝牙扫描枪扫描界面
 */
public class GunScanActivity extends RxRetrofitBaseActivity implements BluetoothScannerHelper.BluetoothScannerListener {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.rv_gun_scan_result)
    RecyclerView rv_gun_scan_result;
    /**
     * Scans accepted on this screen, in order; the last entry's pick code is the base for the next
     * one.
     */
    private List<ScanData> scanList = new ArrayList<>();
    private GunScanResultAdapter resultAdapter;

    private BluetoothScannerHelper scanGunManager;

    /**
     * Brand chosen on the previous screen; while it is null every scan is refused with a toast.
     */
    private ChooseBrandBean chooseBrand;
    /**
     * Pick code from the previous screen, used as the base only while scanList is empty.
     */
    private String pickCode;
    private LoginUserInfo loginUser;
    /**
     * Rows loaded from the database plus every scan accepted here. It is what gets written back on
     * save and what duplicate checks run against, so waybills saved in an earlier session also
     * count as already scanned.
     */
    private List<ScanData> storedScans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun_scan_result);

        pickCode = getIntent().getStringExtra("pickCode");
        chooseBrand = (ChooseBrandBean) getIntent().getSerializableExtra("chooseBrand");
        loginUser = UserUtils.getLoginUser();

        tv_title_desc1.setText("巴枪扫描");
        tv_title_more1.setText("完成");
        rv_gun_scan_result.setLayoutManager(new LinearLayoutManager(mContext));

        resultAdapter = new GunScanResultAdapter(scanList);
        resultAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_gun_scan_delete:                        //删除当前item
                        // The bounds check stops a stale position from throwing after the list has
                        // changed.
                        if (position < scanList.size()) {
                            ScanData currScan = scanList.get(position);
                            if (currScan != null) {
                                scanList.remove(currScan);
                                // Also removed from storedScans, so the deleted item is not
                                // written back and can be scanned again without being reported as
                                // a duplicate.
                                removeStoredScan(currScan);
                                resultAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        });
        rv_gun_scan_result.setAdapter(resultAdapter);

        scanGunManager = new BluetoothScannerHelper(GunScanActivity.this);
        if (chooseBrand == null) {
            showToast("请返回前一个页面，选择入库的快递品牌！");
        }
        //已存储的巴枪扫描数据
        storedScans = loadStoredScans();

        // With no scanner connected the user is sent to PrinterListActivity, and this activity
        // stays open beneath it.
        if (!scanGunManager.isScannerConnected()) {
            showToast("未检测到扫码枪设备");
            startActivity(new Intent(GunScanActivity.this, PrinterListActivity.class));
        }
    }


    @OnClick({R.id.iv_title_back1, R.id.tv_title_more1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:   //返回按钮
                if (scanList.size() > 0) {
                    showSaveDialog("即将退出该页面，\n是否保存数据？");
                } else {
                    returnToCapture();
                }
                break;
            case R.id.tv_title_more1:  //完成按钮
                // Writes only when the on-screen list has entries; with an empty list the database
                // is left as it was, including rows whose items were deleted here.
                if (scanList.size() > 0) {
                    // Deleting must come first: clearStoredScans queries the database again, so
                    // rows dropped from storedScans in this session are deleted too, and the
                    // insert then rewrites the rows that remain.
                    clearStoredScans();
                    PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(storedScans);
                    returnToCapture();
                } else {
                    returnToCapture();
                }
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Scanner keystrokes are consumed here and never reach focused views; other keys take the
        // normal path.
        if (scanGunManager.isScannerEvent(event)) {
            scanGunManager.handleKeyEvent(event);
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner helper when the screen is destroyed.
        scanGunManager.release();
    }

    @Override
    public void onWaybillScanned(String waybill) {
        // Checks run cheapest first: the format against waybillRegulation, then duplicates in
        // storedScans, then the brand, and only then the network call.
        if (!Pattern.matches(waybillRegulation, waybill)) {
            showToast("单号异常，请重新扫描！");
        } else if (isScanned(waybill)) {
            showToast("该单号已扫描！");
        } else if (chooseBrand == null) {
            showToast("请返回前一个页面，选择入库的快递品牌！");
        } else {
            queryWaybill(waybill, chooseBrand.getBrand_en());
        }
    }

    private void queryWaybill(String waybill, String brandEn) {
        // Stops the camera preview if a CameraManager instance exists.
        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }

        showProgressDialog("正在加载...");
        Subscription subscription = new StorageApi().queryStockStatus(waybill, brandEn).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // The pick code is set before the status is known, but the item is added only when
                // accepted, so a refused scan does not use up a code. With an empty scanList or a
                // null last entry the base is the intent's pickCode; otherwise it is the last
                // accepted item's code.
                ScanData data = new ScanData();
                //生成取件码
                String lastPickCode = (scanList.size() == 0 || scanList.get(scanList.size() - 1) == null)
                        ? pickCode
                        : scanList.get(scanList.size() - 1).getPickCode();
                data.setPickCode(PickCodeUtils.getNextPickCode(lastPickCode));
                data.setWaybill(jsonObject.getString("waybillNo"));
                data.setPhone(jsonObject.getString("phone"));
                data.setUid(loginUser == null ? "" : loginUser.getId());
                data.setType("storageNoSms");

                // "in" only shows a toast, "out" asks before restocking, "notIn" is added at once
                // and "intercept" asks before stocking; any other status leaves the scan
                // unrecorded.
                if ("in".equals(jsonObject.getString("stockStatus"))) {
                    showToast("该包裹已入库！");
                } else if ("out".equals(jsonObject.getString("stockStatus"))) {
                    showRestockDialog(data);
                } else if ("notIn".equals(jsonObject.getString("stockStatus"))) {
                    scanList.add(data);
                    storedScans.add(data);
                    resultAdapter.notifyDataSetChanged();
                } else if ("intercept".equals(jsonObject.getString("stockStatus"))) {
                    showInterceptDialog(data);
                }
            }
        }));

        // Tracked in mCompositeSubscription together with the activity's other requests.
        mCompositeSubscription.add(subscription);
    }

    /**
     * The positive button saves and leaves. The negative button leaves without writing, so scans
     * accepted since the last save are not kept in the database.
     */
    private void showSaveDialog(String msg) {
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearStoredScans();
                        PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(storedScans);
                        returnToCapture();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnToCapture();
            }
        }).create(this).show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Here the positive button declines
     * stocking, and the negative button adds the scan to both lists.
     */
    private void showInterceptDialog(final ScanData data) {
        new CommonDialog.DialogBuilder()
                .setTitle("拦截件提醒")
                .setCancelable(false)
                .setMessage("该单号为拦截件，是否需要入库？")
                .setPositiveButton("不入库", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("继续入库", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                scanList.add(data);
                storedScans.add(data);
                resultAdapter.notifyDataSetChanged();
            }
        }).create(this).show();
    }

    /**
     * The dialog cannot be cancelled; the positive button adds the scan to both lists, and the
     * negative button drops it.
     */
    private void showRestockDialog(final ScanData data) {
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("该包裹已出库，重新入库？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        scanList.add(data);
                        storedScans.add(data);
                        resultAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    /**
     * 当前扫描中是否已经扫描过该单号
     *
     * @param waybill 正在扫描的单号
     * @return true：之前已经扫描过；false：之前没有扫描过
     */
    private boolean isScanned(String waybill) {
        // Linear search over storedScans that skips null entries and stops at the first matching
        // waybill.
        boolean isScanned = false;
        for (int i = 0; i < storedScans.size(); i++) {
            ScanData currScan = storedScans.get(i);
            if (currScan != null && waybill.equals(currScan.getWaybill())) {
                isScanned = true;
                break;
            }
        }
        return isScanned;
    }

    /**
     * Matches by waybill rather than by reference, because storedScans may hold a different object
     * for the same waybill, and removes only the first match.
     */
    private void removeStoredScan(ScanData scanned) {
        if (storedScans == null || storedScans.size() <= 0) {
            return;
        }

        for (ScanData currScan : storedScans) {
            if (currScan != null && currScan.getWaybill().equals(scanned.getWaybill())) {
                // The break right after removal ends the for-each loop before it can step through
                // the changed list, which would throw ConcurrentModificationException.
                storedScans.remove(currScan);
                break;
            }
        }
    }

    /**
     * 获取巴枪扫描暂存数据
     */
    private List<ScanData> loadStoredScans() {
        // Uses an empty uid when no user is logged in, the same value queryWaybill stores, so rows
        // written without a user are found again the same way.
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().where(ScanDataDao.Properties.Type.eq("storageNoSms"),
                ScanDataDao.Properties.Uid.eq((loginUser == null ? "" : loginUser.getId()))).list();
    }

    /**
     * Deletes every stored row of this type for this user in one transaction, and does nothing
     * when there are none.
     */
    private void clearStoredScans() {
        List<ScanData> scans = loadStoredScans();
        if (scans != null && scans.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scans);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves the same as the title back icon.
        if (scanList.size() > 0) {
            showSaveDialog("即将退出该页面，\n是否保存数据？");
        } else {
            returnToCapture();
        }
    }

    /**
     * 终止当前页面，跳转至扫描页面
     */
    private void returnToCapture() {
        // Passes the brand back as the "brandBean" extra, and finishes so this screen is not left
        // on the back stack.
        Intent toCaptureIntent = new Intent(GunScanActivity.this, StorageCaptureActivity.class);
        toCaptureIntent.putExtra("brandBean", chooseBrand);
        startActivity(toCaptureIntent);
        finish();
    }
}
