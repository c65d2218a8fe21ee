/*
 * Runs a camera screen that reads mobile numbers by OCR, pairs each number with a pick code and
 * returns the list to the calling screen. An accepted read from returnRecogedData goes to
 * onPhoneRecognized, which writes it into the top row's phone field. That field's watcher, set up
 * in refreshPhoneRows, checks the local greenDAO ScanData table for the same number, may open a
 * duplicate dialog, and then adds a fresh row whose pick code addPhoneItem derives from the
 * previous row. phoneItems holds rows newest first, and the row container mirrors it index for
 * index. Each stored row is scoped to the logged-in user id and the type "sendSms"; the camera is
 * opened in onResume and released in onPause.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.Result;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.ScanTopListAdapter;
import com.syvetra.posthouse.business.entity.CustomerInfo;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.ColorDividerDecoration;
import com.syvetra.posthouse.view.ContactEditDialog;
import com.syvetra.posthouse.view.DropdownPopup;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.ocr.camera.CameraPreview;
import com.valtetor.kdn.zxingocr.ocr.camera.ViewfinderView;
import com.valtetor.kdn.zxingocr.ocr.handler.ScanHandler;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 扫描识别手机号并与取件码对应，结果返回上一界面
 */
public class ScanPhoneActivity extends ScanBaseActivity {
    /**
     * Shows the frame a number was read from in step-by-step mode; it is hidden again whenever a
     * new scan starts or a read does not begin with 1.
     */
    @BindView(R.id.iv_scan_phone_image)
    ImageView iv_scan_phone_image;
    /**
     * Tapping this re-reads a number into the second row (phoneItems index 1) instead of the top
     * row; it is refused while only one row exists.
     */
    @BindView(R.id.tv_storage_sms_phone_recog_again)
    TextView tv_storage_sms_phone_recog_again;
    @BindView(R.id.viewfinder_sendsms_scan_phone)
    ViewfinderView viewfinder_sendsms_scan_phone;
    @BindView(R.id.rl_preview_sendsms_scan_phone)
    RelativeLayout rl_preview_sendsms_scan_phone;
    /**
     * Child i of this container shows phoneItems.get(i), because refreshPhoneRows walks the list
     * backwards and inserts each row at index 0; indexOfChild on a row view is therefore used as a
     * list index.
     */
    @BindView(R.id.ll_sendsms_scan_phones)
    LinearLayout ll_sendsms_scan_phones; // 滚动容器，方便可以添加多个部分
    @BindView(R.id.tv_sendsms_scan_phone_desc)
    TextView tv_sendsms_scan_phone_desc;
    @BindView(R.id.tv_sendsms_scan_phone_more)
    TextView tv_sendsms_scan_phone_more;
    /**
     * Start-scan button; it is made unclickable while a scan runs and clickable again once a
     * number is accepted or the screen resumes.
     */
    @BindView(R.id.tv_storage_sms_phone_recog)
    TextView tv_storage_sms_phone_recog;
    public static final String TAG = "ScanPhoneActivity";
    /**
     * Holds the first of two reads; a second equal read accepts the number, after which this is
     * reset to an empty string.
     */
    private String lastRecogPhone;// 上一次识别的电话,用于决定是否二次比对
    /**
     * Built by the first toggleTopList call and reused after that.
     */
    private DropdownPopup topListPopup;
    private ScanTopListAdapter topListAdapter;

    /**
     * Added at index 0 of the preview container so it is drawn beneath the other children; removed
     * and set to null in onPause.
     */
    private CameraPreview cameraPreview;
    /**
     * Null while paused, because onPause quits and clears it. Code that posts restartPreviewTask
     * checks for null, and getPhoneHandler hands this to the base class.
     */
    public ScanHandler scanHandler;
    /**
     * At most one duplicate prompt exists at a time: a new one is built only while this is null,
     * and its dismiss listener sets it back to null.
     */
    private CommonDialog duplicateDialog;
    private LoginUserInfo loginUser; // 当前登陆用户
    /**
     * Rows newest first: index 0 is the row being filled, and new rows are inserted at 0. After
     * onCreate it holds at least the seeded row.
     */
    private List<WaybillPhoneItem> phoneItems = new ArrayList<WaybillPhoneItem>();
    /**
     * Read once in onCreate; the values checked here are "normal_add", "shelves_add" and
     * "phone_end_add". isPhoneEndAddMode and addPhoneItem read the same config again on each call.
     */
    private String addType; // 添加类型  如：正常添加、货架添加、号码末尾添加
    private String defaultPickCode; // 默认取件码
    /**
     * Overwritten whenever the user edits any row's pick code, and passed to PickCodeUtils
     * whenever later codes are derived.
     */
    private String originInput;  // 初始传入的数据，根据不同的情况做处理
    /**
     * Set by the re-recognise button and cleared by onPhoneRecognized. While it is set, the next
     * accepted number goes into phoneItems index 1, and both duplicate lookups skip the first two
     * stored rows.
     */
    private boolean rescanFirstPending = false;// 重新扫描第一条号码
    private ContactEditDialog contactDialog;
    /**
     * Counts reads of the current number: reads one and two are compared, and a third read is
     * accepted without comparison. It is reset to 0 after each acceptance.
     */
    private int recogCount = 0; // 一次识别只允许被识别两次
    /**
     * "quick" restarts scanning by itself after an accepted number; "continue" stops and shows the
     * frame until the start button is tapped. The value is loaded and saved through UserUtils.
     */
    private String scanModeKey = "continue";
    private String[] scanModeOptions = {"连续扫描模式", "逐个扫描模式"};
    /**
     * Main-thread handler for the delayed restart; the same Runnable instance is posted each time.
     */
    private Handler handler = new Handler();
    /**
     * Reads scanHandler when it runs, not when it is posted, so a restart posted just before
     * onPause finds null and does nothing.
     */
    private Runnable restartPreviewTask = new Runnable() {
        public void run() {
            if (scanHandler != null) {
                scanHandler.restartPreviewAndDecode();
            }
        }
    };
    /**
     * Passed to CameraManager.init on every resume.
     */
    private int cameraId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_phone);
        scanModeKey = UserUtils.getScanMode();
        addType = UserUtils.getConfig("sendSms");
        tv_sendsms_scan_phone_desc.setBackgroundResource(R.drawable.shape_button_gray1);
        tv_sendsms_scan_phone_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
        // The label uses the same names the mode popup sets: "quick" shows 连续扫描 and "continue"
        // shows 逐个扫描.
        tv_sendsms_scan_phone_desc.setText("continue".equals(scanModeKey) ? "逐个扫描" : "连续扫描");
        tv_sendsms_scan_phone_more.setText("完成");
        viewfinder_sendsms_scan_phone.setHint("识别的不对，可点击重新识别");
        tv_sendsms_scan_phone_more.setVisibility(View.VISIBLE);
        loginUser = UserUtils.getLoginUser();

        // 获取可能存在的取件码
        WaybillPhoneItem lastItem = (WaybillPhoneItem) getIntent().getSerializableExtra("lastItem"); // 获取上条记录
        originInput = getIntent().getStringExtra("originInput");  // 获取初始输入
        // Pick code of the seeded row. With no previous item, or one without a pick code, it is
        // "1". A previous item without a phone hands its code over unchanged. Otherwise
        // PickCodeUtils.resolveCode derives it from originInput, that code and the sendSms config.
        if (lastItem == null || StringUtils.isEmpty(lastItem.getPickCode())) {
            defaultPickCode = "1";
        } else {
            if (TextUtils.isEmpty(lastItem.getPhone())) {
                defaultPickCode = lastItem.getPickCode();
            } else { // 如果是有电话号码，是考虑去是否有重复，并重新定取件码
                defaultPickCode = PickCodeUtils.resolveCode(originInput, lastItem.getPickCode(), UserUtils.getConfig("sendSms"));
            }
        }
        // The seed row has only a pick code. Because phoneItems is still empty, appendPhoneItem
        // keeps that code, and with no phone nothing is written to the database.
        WaybillPhoneItem waybillPhoneItem = new WaybillPhoneItem();
        waybillPhoneItem.setPickCode(defaultPickCode);
        appendPhoneItem(waybillPhoneItem);
        refreshPhoneRows();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is set up on every resume because onPause releases it. The engine lives in
        // OcrEngineHolder statics and is created only when absent, so it survives pauses and is
        // ended in onDestroy.
        CameraManager.init(getApplication(), cameraId);

        //引擎为null则初始化
        if (OcrEngineHolder.recogEngine == null) {
            OcrEngineHolder.recogEngine = new RecogEngine();
            OcrEngineHolder.recogEngine.initEngine();
        }
        OcrEngineHolder.decodeEnabled = true;

        // If the driver cannot be opened, the method returns before any preview or ScanHandler is
        // created, so scanHandler stays null.
        try {
            CameraManager.get().openDriver((SurfaceHolder) null);
        } catch (Exception e) {
            return;
        }

        // Index 0 keeps the preview under the viewfinder and the other overlays drawn by later
        // children.
        if (cameraPreview == null) {
            cameraPreview = new CameraPreview(this, CameraPreview.LayoutMode.FitToParent);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl_preview_sendsms_scan_phone.addView(cameraPreview, 0, params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl_preview_sendsms_scan_phone.addView(cameraPreview, 0, params);
        }
        if (scanHandler == null) {
            scanHandler = new ScanHandler(this, cameraPreview);
        }

        // Re-enabled so the user can start a scan by hand after returning to the screen.
        tv_storage_sms_phone_recog.setClickable(true);
        try {
            CameraManager.get().startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Decoding starts 500 ms after the preview, through restartPreviewTask.
        if (scanHandler != null) {
            handler.postDelayed(restartPreviewTask, 500);//延迟再开始预览和识别
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the preview it decodes from is released; both are
        // recreated in onResume.
        if (scanHandler != null) {
            scanHandler.quitSynchronously();
            scanHandler = null;
        }

        if (cameraPreview != null) {
            try {
                cameraPreview.cancelAutoFocus();
            } catch (Exception e) {
                Log.i("tag", "相机取消自动聚焦失败");
            }

            cameraPreview.release();
            rl_preview_sendsms_scan_phone.removeView(cameraPreview);
            cameraPreview = null;
        }
        // The camera is released while paused, so other users can open it; onResume opens it again.
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared engine is ended and cleared here so that a later screen creates a new one.
        // The ocr cache folder holds frames written by uploadScanImage.
        if (OcrEngineHolder.recogEngine != null) {
            OcrEngineHolder.recogEngine.endEngine();
            OcrEngineHolder.recogEngine = null;
        }
        CameraManager.get().closeDriver();
        CameraManager.get().destroy();
        File file = new File(AppPaths.cacheDir + File.separator + "ocr");
        if (file.exists()) {
            PickCodeUtils.deleteDir(file);
        }
    }

    @OnClick({R.id.iv_sendsms_scan_phone_back, R.id.tv_sendsms_scan_phone_desc,
            R.id.iv_scan_phone_stoch, R.id.tv_sendsms_scan_phone_more,
            R.id.tv_storage_sms_phone_recog, R.id.tv_storage_sms_phone_recog_again})
    public void onClick(View v) {
        // Back and finish both go through finishWithResult; only "finish" validates the numbers.
        switch (v.getId()) {
            case R.id.iv_sendsms_scan_phone_back:
                finishWithResult("back");
                break;
            case R.id.tv_sendsms_scan_phone_desc:
                toggleTopList();
                break;
            case R.id.iv_scan_phone_stoch:
                if (CameraManager.get() != null) {
                    CameraManager.get().toggleFlashlight();
                }
                break;
            case R.id.tv_sendsms_scan_phone_more:
                finishWithResult("finish");
                break;
            case R.id.tv_storage_sms_phone_recog:
                // Starting a scan hides the frozen frame and locks this button until
                // returnRecogedData accepts a number.
                iv_scan_phone_image.setVisibility(View.GONE);
                tv_storage_sms_phone_recog.setClickable(false);
                CameraManager.get().startPreview();
                if (scanHandler != null) {
                    handler.postDelayed(restartPreviewTask, 500);//延迟再开始预览和识别
                } else {
                    showToast("号码识别器异常，请退出界面重试！");
                }
                break;
            case R.id.tv_storage_sms_phone_recog_again:
                // More than one row means a row below the empty top row exists whose number can be
                // replaced. The flag makes onPhoneRecognized write the next accepted number into
                // phoneItems index 1.
                if (phoneItems.size() > 1) {
                    iv_scan_phone_image.setVisibility(View.GONE);
                    tv_storage_sms_phone_recog.setClickable(false);
                    CameraManager.get().startPreview();
                    if (scanHandler != null) {
                        handler.postDelayed(restartPreviewTask, 500);//延迟再开始预览和识别
                    } else {
                        showToast("号码识别器异常，请退出界面重试！");
                    }
                    rescanFirstPending = true;
                } else {
                    showToast("识别错误的时候，才能重新识别！");
                }
                break;
        }
    }

    private void toggleTopList() {
        // The first call builds the popup and shows it; later calls only show or dismiss the same
        // popup, flipping the arrow icon to match.
        if (topListPopup == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_top_list, null);
            RecyclerView rv_top = (RecyclerView) contentView.findViewById(R.id.rv_top_list);
            if (topListAdapter == null) {
                List<String> topListData = Arrays.asList(scanModeOptions);
                topListAdapter = new ScanTopListAdapter(topListData);
            }
            rv_top.addItemDecoration(new ColorDividerDecoration(mContext, 1, 2, ContextCompat.getColor(mContext, R.color.white)));
            rv_top.setLayoutManager(new LinearLayoutManager(mContext));
            rv_top.setAdapter(topListAdapter);
            topListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    topListPopup.dismiss();
                    // Position 0 is the first option and selects "quick"; position 1 selects
                    // "continue". The choice is persisted, so onCreate restores it on the next
                    // visit.
                    if (position == 0) {
                        scanModeKey = "quick";
                        tv_sendsms_scan_phone_desc.setText("连续扫描");
                        UserUtils.setScanMode(scanModeKey);
                    } else if (position == 1) {
                        scanModeKey = "continue";
                        tv_sendsms_scan_phone_desc.setText("逐个扫描");
                        UserUtils.setScanMode(scanModeKey);
                    }
                }
            });
            topListPopup = new DropdownPopup(mContext, contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(120), true, true);
            // Also resets the arrow when the popup closes by a touch outside it.
            topListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    tv_sendsms_scan_phone_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
                }
            });
            topListPopup.showAt(tv_sendsms_scan_phone_desc);
            tv_sendsms_scan_phone_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
        } else {
            if (topListPopup.isShowing()) {
                topListPopup.dismiss();
                tv_sendsms_scan_phone_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
            } else {
                topListPopup.showAt(tv_sendsms_scan_phone_desc);
                tv_sendsms_scan_phone_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
            }
        }
    }


    /**
     * 添加数据项：根据已有数据生成取件码，并保存数据
     *
     * @param item 数据项
     */
    private void addPhoneItem(WaybillPhoneItem item, boolean isDupulicated, String phone, boolean condition) {
        // New rows take their pick code from the current newest row at index 0. With an empty list
        // the item's own code stays, which is how the seed row from onCreate keeps
        // defaultPickCode.
        if (phoneItems.size() > 0) { // 当已有录入的数据，才走处理逻辑
            // If the newest row has no pick code, the new item receives this value of the sendSms
            // config as its code.
            String pickCode = UserUtils.getConfig("sendSms");
            WaybillPhoneItem tempItem = phoneItems.get(0);
            if (tempItem != null && !TextUtils.isEmpty(tempItem.getPickCode())) {
                // Only the duplicate-confirm path passes isDupulicated as true. In phone-end mode
                // the base code may first be bumped by resolvePickCode; condition says whether
                // fixPickCodesForMode changed the row count.
                if (isPhoneEndAddMode() && isDupulicated) {//如果当前为“号码末尾添加模式”，继续考虑是否需要重新生成取件码
                    // 重新定取件码
                    String tp = resolvePickCode(tempItem.getPickCode(), phone, condition);
                    pickCode = PickCodeUtils.resolveCode(originInput, tp, UserUtils.getConfig("sendSms"));
                } else {
                    pickCode = PickCodeUtils.resolveCode(originInput, tempItem.getPickCode(), UserUtils.getConfig("sendSms"));
                }
            }
            item.setPickCode(pickCode);
        }
        // Rows with a phone are stored at once. The empty row added after each accepted number is
        // stored later, once its phone is filled in.
        if (!TextUtils.isEmpty(item.getPhone())) {
            insertScanData(item);
        }
        // Inserting at 0 keeps the list newest first, which matches the view order built by
        // refreshPhoneRows.
        phoneItems.add(0, item);
    }

    /**
     * 获取新取件码
     *
     * @param curPickCode  当前取件码
     * @param phone        手机号
     * @param condition    条件
     * @return 标准取件码
     */
    private String resolvePickCode(String curPickCode, String phone, boolean condition) {
        // Returns curPickCode unchanged unless every one of these holds: phone is non-empty,
        // condition is false, a stored row for this user has that phone, and the newest row has
        // the same phone with a times count above 1. In that case PickCodeUtils.bumpPickCode
        // produces the result. A null from loadScanData counts as no stored rows.
        String tempResolveCode = curPickCode;
        if (!TextUtils.isEmpty(phone) && !condition) { // 条件成立时，取件码不做处理
            List<ScanData> scanDatas = loadScanData();
            boolean isExist = false;
            for (ScanData t : scanDatas != null ? scanDatas : new ArrayList<ScanData>()) {
                if (phone.equals(t.getPhone())) {
                    isExist = true;
                    break;
                }
            }
            // 重复的数据，并不是新输入的且需要取件码才会被叠加
            boolean isOverlying = (isExist && phoneItems != null && !phoneItems.isEmpty()
                    && phone.equals(phoneItems.get(0).getPhone()) && phoneItems.get(0).getTimes() > 1);
            if (isExist && isOverlying) {
                tempResolveCode = PickCodeUtils.bumpPickCode(curPickCode);
            }
        }
        return tempResolveCode;
    }

    /**
     * 添加数据项
     *
     * @param item 数据项
     */
    private void appendPhoneItem(WaybillPhoneItem item) {
        addPhoneItem(item, false, null, false);
    }

    /**
     * 是否为号码末尾模式
     *
     * @return
     */
    private boolean isPhoneEndAddMode() {
        // Reads the config on every call instead of using addType.
        return "phone_end_add".equals(UserUtils.getConfig("sendSms"));
    }

    private void clearPhoneNumber(EditText et_scan_phone_pickcode, EditText et_scan_phone_number, View contentView) {
        // 如果仅剩最后一条数据 那就只能清除手机号信息，木有可能整条数据都被清空
        if (ll_sendsms_scan_phones.getChildCount() == 1) {
            WaybillPhoneItem waybillPhoneItem = phoneItems.get(0);
            // The stored row is deleted before the phone is blanked, because deleteScanData
            // matches on both pick code and phone and skips items whose phone is empty.
            deleteScanData(waybillPhoneItem); // 只要是手机号清空了，那边肯定删除已有的数据，类似于表里的一行数据
            // The only remaining row goes back to the pick code from onCreate, so the screen never
            // ends up with zero rows.
            waybillPhoneItem.setPickCode(defaultPickCode);
            waybillPhoneItem.setPhone("");
            et_scan_phone_pickcode.setText(defaultPickCode);
            et_scan_phone_number.setText("");
        } else if (ll_sendsms_scan_phones.getChildCount() > 1) {// 如果不仅仅剩下了最后一条数据，那就清除对应行的手机号
            // The row index equals the list index because of how refreshPhoneRows orders the
            // views; -1 means the row was already removed.
            int index = ll_sendsms_scan_phones.indexOfChild(contentView); // 拿出来要清除的那行数据的位置
            if (index >= 0) {
                deleteScanData(phoneItems.get(index));
                et_scan_phone_number.setText("");
                phoneItems.get(index).setPhone("");
            }
        }
    }

    private void loadCustomerInfo(WaybillPhoneItem item, TextView tv_scan_phone_user) {
        // Asynchronous lookup by phone. The callback writes into the item and label passed in, so
        // it updates that row even if the user has moved on.
        Subscription subscription = new StorageApi().queryCustomer(item.getPhone()).subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject jsonObject) {
                // A response carrying "tag" counts as a known customer. Name and note pass through
                // CmIdCodec.transform before they are stored, and the name passes through it again
                // before display.
                if (jsonObject != null && jsonObject.containsKey("tag") && phoneItems != null) {
                    CustomerInfo customerInfo = new CustomerInfo();
                    customerInfo.setId(jsonObject.getString("id"));
                    customerInfo.setName(CmIdCodec.transform(jsonObject.getString("name")));
                    customerInfo.setPhone(item.getPhone());
                    customerInfo.setNote(CmIdCodec.transform(jsonObject.getString("note")));
                    customerInfo.setTag(jsonObject.getInteger("tag"));
                    item.setInfo(customerInfo);
                    tv_scan_phone_user.setVisibility(TextUtils.isEmpty(customerInfo.getPhone()) ? View.GONE : View.VISIBLE);
                    // An empty name shows the "##编辑" link so that the user can add a name.
                    if (TextUtils.isEmpty(customerInfo.getName())) {
                        tv_scan_phone_user.setText(new SpanUtils().append("##编辑").setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                    } else {
                        if (customerInfo.getTag() == 0) {
                            tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.white)).create());
                        }
                        // Colour by tag: 1 gives red1, 2 gives yellow1, and any other value gives
                        // default_green.
                        if (customerInfo.getTag() == 1) {
                            tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.red1)).create());
                        } else if (customerInfo.getTag() == 2) {
                            tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.yellow1)).create());
                        } else {
                            tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                        }
                    }
                } else {// 通过接口未搜索到，手动新建一个新的联系人
                    // Storing an empty CustomerInfo marks the phone as already queried, so
                    // showCustomerInfo does not call the service again for this item.
                    CustomerInfo customerInfo = new CustomerInfo();
                    customerInfo.setPhone(item.getPhone());
                    item.setInfo(customerInfo);
                }
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 显示和执行修改联系人信息，如果有已有信息，那显示已有信息；如果没有那新建后显示之
     */
    private void showContactEditor(WaybillPhoneItem item, TextView tv_scan_phone_user) {
        // The editor toggles. A call while none is showing creates and shows it; a call while one
        // shows dismisses it and drops it.
        if (contactDialog == null || !contactDialog.isShowing()) {
            contactDialog = new ContactEditDialog(mContext);
            if (contactDialog.isShowing()) {
                contactDialog.dismiss();
            } else {
                contactDialog.show();
            }
            // An item without info gets a new CustomerInfo holding its phone. It is attached
            // before the buttons are wired, so their saves land in the item.
            CustomerInfo customer;
            if (item.getInfo() != null) {
                customer = item.getInfo();
                contactDialog.getNameInput().setText(customer.getName());
            } else {
                customer = new CustomerInfo();
                customer.setPhone(item.getPhone());
                item.setInfo(customer);
            }
            final CustomerInfo finalCustomer = customer;
            // The three buttons save the typed name with tags 1, 2 and 0; with an empty name, none
            // of them does anything.
            contactDialog.setListener(new ContactEditDialog.ContactEditListener() {
                @Override
                public void onConfirm() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        saveCustomer(tv_scan_phone_user, finalCustomer, contactDialog.getNameInput().getText().toString(), 1);

                    }
                }

                @Override
                public void onIgnore() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        saveCustomer(tv_scan_phone_user, finalCustomer, contactDialog.getNameInput().getText().toString(), 2);

                    }
                }

                @Override
                public void onClear() {
                    if (!TextUtils.isEmpty(contactDialog.getNameInput().getText())) {
                        saveCustomer(tv_scan_phone_user, finalCustomer, contactDialog.getNameInput().getText().toString(), 0);

                    }
                }

            });
        } else {
            contactDialog.dismiss();
            contactDialog = null;
        }
    }

    private void saveCustomer(TextView tv_scan_phone_user, CustomerInfo customerInfo, String name, int tag) {
        // Checks made before the network call: an empty name or a null customer only shows a
        // toast.
        if (TextUtils.isEmpty(name)) {
            showToast("联系人姓名不能为空！");
        } else {
            if (customerInfo != null) {
                updateCustomer(tv_scan_phone_user, customerInfo, name, tag);
            } else {
                showToast("数据异常，请重新编辑！");
            }
        }
    }

    /**
     * 更新联系人
     *
     * @param customerInfo 联系人
     * @param name         姓名
     */
    private void updateCustomer(TextView tv_customer_name, CustomerInfo customerInfo, String name, int tag) {
        showProgressDialog("正在更新...");
        // Phone and note pass through CmIdCodec.transform before sending; the last argument is
        // always an empty string here.
        Subscription subscription = new StorageApi().updateCustomerInfo(customerInfo.getId(), CmIdCodec.transform(customerInfo.getPhone()), name,
                CmIdCodec.transform(customerInfo.getNote()), tag, "").subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject object) {
                // An id in the response replaces the local one, so a CustomerInfo created without
                // an id gains one.
                if (object.containsKey("id")) {
                    customerInfo.setId(object.getString("id"));
                }
                customerInfo.setName(name);
                customerInfo.setTag(tag);
                tv_customer_name.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                // Every row sharing this phone is repainted, not only the row that opened the
                // editor.
                refreshCustomerViews(customerInfo);
                showToast("更新成功！");
            }
        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 显示颜色标签
     *
     * @param tv_customer_name
     * @param customerName
     * @param tag
     */
    private void showCustomerTag(TextView tv_customer_name, String customerName, int tag) {
        // Same colour mapping as the lookup callback: tag 1 red1, tag 2 yellow1, anything else
        // default_green.
        if (tag == 1) {
            tv_customer_name.setText(new SpanUtils().append(CmIdCodec.transform(customerName)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.red1)).create());
        } else if (tag == 2) {
            tv_customer_name.setText(new SpanUtils().append(CmIdCodec.transform(customerName)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.yellow1)).create());
        } else {
            tv_customer_name.setText(new SpanUtils().append(CmIdCodec.transform(customerName)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
        }
    }

    /**
     * 同一个手机号的联系人更新
     *
     * @param customer 联系人
     */
    private void refreshCustomerViews(CustomerInfo customer) {
        // Rows are matched by the text currently in their phone field, so every row showing the
        // customer's phone is relabelled; customer.getPhone() must not be null.
        for (int i = 0; i < ll_sendsms_scan_phones.getChildCount(); i++) {
            View itemView = ll_sendsms_scan_phones.getChildAt(i);
            final EditText et_scan_phone_number = (EditText) itemView.findViewById(R.id.et_scan_phone_number);
            final TextView tv_scan_phone_user = (TextView) itemView.findViewById(R.id.tv_scan_phone_user);
            if (customer.getPhone().equals(et_scan_phone_number.getText().toString())) {
                showCustomerTag(tv_scan_phone_user, customer.getName(), customer.getTag());
            }
        }
    }

    /**
     * 保存数据信息到数据库
     */
    private void saveScanDataByKey(WaybillPhoneItem waybillPhoneItem, String key) {
        // Always overwrites the stored pick code as well.
        saveScanData(waybillPhoneItem, key, true);
    }

    /**
     * 保存数据信息到数据库
     */
    private void saveScanData(WaybillPhoneItem waybillPhoneItem, String key, boolean isUpdatePickCode) {
        ScanDataDao scanDataDao = PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
        // key names the field being changed, and the other field finds the row: "pickCode" looks
        // the row up by phone, and any other key looks it up by pick code. Editing a pick code
        // therefore finds the row by its phone and rewrites the code; editing a phone finds the
        // row by its code and rewrites the phone. Both lookups also filter on user id and the
        // sendSms type.
        WhereCondition condition;
        if ("pickCode".equals(key)) { // 以手机号为查询基础
            condition = scanDataDao.queryBuilder().and(ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId()),
                    ScanDataDao.Properties.Type.eq("sendSms"), ScanDataDao.Properties.Phone.eq(waybillPhoneItem.getPhone()));
        } else { // 以取件码为查询基础
            condition = scanDataDao.queryBuilder().and(ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId()),
                    ScanDataDao.Properties.Type.eq("sendSms"), ScanDataDao.Properties.PickCode.eq(waybillPhoneItem.getPickCode()));
        }
        List<ScanData> sendSMS = scanDataDao.queryBuilder().where(condition).list();
        // With no match, a new row with times 1 is inserted; otherwise only the first match is
        // changed.
        if (sendSMS == null || sendSMS.size() <= 0) {
            insertScanData(waybillPhoneItem);
        } else {
            if (sendSMS.get(0) != null) {
                if (isUpdatePickCode) {
                    sendSMS.get(0).setPickCode(waybillPhoneItem.getPickCode());
                }
                sendSMS.get(0).setPhone(waybillPhoneItem.getPhone());
                // A times value below 1 leaves the stored count unchanged.
                if (waybillPhoneItem.getTimes() >= 1) {
                    sendSMS.get(0).setTimes(waybillPhoneItem.getTimes()); // 设置次数，如果次数大于等于1则是与以前叠加后数量
                }
                PostHouseApplication.getInstance().getDaoSession().getScanDataDao().updateInTx(sendSMS.get(0));
            }
        }
    }

    /**
     * 插入数据
     *
     * @param singleData
     */
    private void insertScanData(WaybillPhoneItem singleData) {
        // Empty phones are never stored, and each new row starts with times set to 1.
        if (!TextUtils.isEmpty(singleData.getPhone())) {
            ScanData scanData = new ScanData();
            scanData.setPickCode(singleData.getPickCode());
            scanData.setPhone(singleData.getPhone());
            scanData.setUid(loginUser == null ? "" : loginUser.getId());
            scanData.setType("sendSms");
            scanData.setTimes(1);
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(scanData);
        }
    }

    private void updatePhone(WaybillPhoneItem item, String phone) {
        // Finds the first row for this user and type with the item's pick code and sets its phone;
        // does nothing when no row matches.
        List<ScanData> scanDatas = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().
                where(ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId()),
                        ScanDataDao.Properties.Type.eq("sendSms"), ScanDataDao.Properties.PickCode.eq(item.getPickCode())).list();
        if (scanDatas != null && scanDatas.size() > 0) {
            if (scanDatas.get(0) != null) {
                scanDatas.get(0).setPhone(phone);
                PostHouseApplication.getInstance().getDaoSession().getScanDataDao().updateInTx(scanDatas.get(0));
            }
        }
    }

    /**
     * 删除数据库中的数据信息
     */
    public void deleteScanData(WaybillPhoneItem waybillPhoneItem) {
        // Both pick code and phone must match, and only the first match is deleted; an empty phone
        // skips the query.
        if (!TextUtils.isEmpty(waybillPhoneItem.getPhone())) {
            List<ScanData> scanDatas = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().where(
                    ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId()), ScanDataDao.Properties.Type.eq("sendSms"),
                    ScanDataDao.Properties.PickCode.eq(waybillPhoneItem.getPickCode()), ScanDataDao.Properties.Phone.eq(waybillPhoneItem.getPhone())).list();
            if (scanDatas != null && scanDatas.size() > 0) {
                PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scanDatas.get(0));
            }
        }
    }

    /**
     * 取出所有录入的手机号
     *
     * @return
     */
    public List<ScanData> loadScanData() {
        // Returns null when no user is logged in; each caller here treats null as no rows.
        if (loginUser != null) {
            return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder().where(
                    ScanDataDao.Properties.Type.eq("sendSms"), ScanDataDao.Properties.Uid.eq(loginUser.getId())).list();
        }
        return null;
    }

    private void finishWithResult(String type) {
        List<WaybillPhoneItem> waybillPhoneItems = new ArrayList<>();
        // Rows without a phone, such as the empty top row waiting for the next scan, are left out
        // of the result.
        for (int i = 0; i < phoneItems.size(); i++) { // 排除无效的不合法的数据项
            if (!TextUtils.isEmpty(phoneItems.get(i).getPhone())) {
                waybillPhoneItems.add(phoneItems.get(i));
            }
        }

        if ("back".equals(type)) { // 返回动作
            // Back returns the filtered rows with result code 100 without checking them.
            Intent intent = new Intent();
            intent.putExtra("scanPhones", (Serializable) waybillPhoneItems);
            setResult(100, intent);
            finish();
        } else if ("finish".equals(type)) { // 完成动作

            if (waybillPhoneItems.size() > 0) {
                boolean isFlag = true;
                // Every row is checked without stopping at the first failure, so several toasts
                // can appear. A phone must start with 1 and be exactly 11 characters long; a
                // 10-character number fails the length check.
                for (int i = 0; i < waybillPhoneItems.size(); i++) {
                    WaybillPhoneItem waybillPhoneItem = waybillPhoneItems.get(i);
                    if (TextUtils.isEmpty(waybillPhoneItem.getPickCode())
                            || TextUtils.isEmpty(waybillPhoneItem.getPhone())
                            ) {
                        isFlag = false;
                        showToast("请完善手机号后提交！");
                    } else {
                        if (!waybillPhoneItem.getPhone().startsWith("1") || waybillPhoneItem.getPhone().length() != 11) {
                            isFlag = false;
                            showToast("请确认所有手机号是否正确！");
                        }
                    }
                }
                if (isFlag) {
                    Intent intent = new Intent();
                    intent.putExtra("scanPhones", (Serializable) waybillPhoneItems);
                    // Same result code 100 and extra key as the back path.
                    setResult(100, intent);
                    finish();
                }
            } else {
                // With no row holding a phone, finish stays on this screen.
                showToast("请完善手机号后提交！");
            }
        }
    }

    /**
     * The barcode callbacks required by ScanBaseActivity are empty; numbers arrive through
     * returnRecogedData and the handler from getPhoneHandler.
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {

    }

    @Override
    public void restartPreviewAndDecode() {

    }

    @Override
    public void drawViewfinder() {

    }

    @Override
    public com.valtetor.kdn.zxingocr.scan.view.ViewfinderView getViewfinderView() {
        return null;
    }

    @Override
    public Handler getHandler() {
        // Returns null; the OCR handler is exposed through getPhoneHandler instead.
        return null;
    }

    /**
     * 识别结果返回
     *
     * @param recogResult 识别结果
     * @param bitmap      返回的图片
     */
    @Override
    public void returnRecogedData(RecogResult recogResult, Bitmap bitmap) {
        // The result and frame are also kept in OcrEngineHolder statics.
        OcrEngineHolder.recogResult = recogResult;
        OcrEngineHolder.recogBitmap = bitmap;
        // the engine stops after each read; re-armed so the next restartPreviewAndDecode reads again
        OcrEngineHolder.decodeEnabled = true;
        // Only reads starting with 1 count. Any other read hides the frame and restarts decoding
        // without touching recogCount.
        if (!(recogResult.text == null) && String.valueOf(recogResult.text).startsWith("1")) {//识别结果以数字1开头
            if (recogCount < 2) {
                recogCount++;
                String result = String.valueOf(recogResult.text);
                String phoneNum = result;
                // Keeps the first 11 characters, so a 13-character read becomes its 11-character
                // prefix.
                if (phoneNum.length() > 11) {//截取11位手机号
                    phoneNum = phoneNum.substring(0, 11);
                }
                // Trace: read one stores the number and decodes again (count 1). A second read
                // equal to it is accepted and the count is reset to 0. A different second read
                // decodes again with count 2 and keeps the stored first read. A third read then
                // takes the else branch below and is accepted whatever it says.
                if (TextUtils.isEmpty(lastRecogPhone)) {
                    lastRecogPhone = phoneNum;
                    scanHandler.restartPreviewAndDecode();
                } else {
                    if (lastRecogPhone.equals(phoneNum)) {
                        // The preview stops before the number is written, so no further reads
                        // arrive while the row watcher runs; the counters are then reset for the
                        // next number.
                        CameraManager.get().stopPreview();
                        onPhoneRecognized(phoneNum);
                        recogCount = 0;
                        lastRecogPhone = "";
                        playSound(R.raw.ding);
                        tv_storage_sms_phone_recog.setClickable(true);
                        // Quick mode restarts the preview at once. After 1000 ms it hides the
                        // frame, locks the start button and posts restartPreviewTask, which starts
                        // decoding 500 ms later.
                        if ("quick".equals(scanModeKey)) {
                            CameraManager.get().startPreview();
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    iv_scan_phone_image.setVisibility(View.GONE);
                                    tv_storage_sms_phone_recog.setClickable(false);
                                    if (scanHandler != null) {
                                        handler.postDelayed(restartPreviewTask, 500);//延迟再开始预览和识别
                                    }
                                }
                            }, 1000);
                        } else {
                            // Step-by-step mode leaves the preview stopped and shows the frame the
                            // number came from until the start button is tapped.
                            if (bitmap != null) {
                                iv_scan_phone_image.setVisibility(View.VISIBLE);
                                iv_scan_phone_image.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        scanHandler.restartPreviewAndDecode();
                    }
                }
                LogUtils.i("tag", "正在识别第------" + recogCount + "------次结果:" + phoneNum);
            } else {
                // Third read: accepted without comparison, with the same steps as a matched pair.
                String result = String.valueOf(recogResult.text);
                String phoneNum = result;
                if (phoneNum.length() > 11) {//截取11位手机号
                    phoneNum = phoneNum.substring(0, 11);
                }
                LogUtils.i("tag", "----------------识别结果异常，第三次识别---------------结果：" + phoneNum);
                CameraManager.get().stopPreview();
                onPhoneRecognized(phoneNum);
                recogCount = 0;
                lastRecogPhone = "";
                playSound(R.raw.ding);
                tv_storage_sms_phone_recog.setClickable(true);
                if ("quick".equals(scanModeKey)) {
                    CameraManager.get().startPreview();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            iv_scan_phone_image.setVisibility(View.GONE);
                            tv_storage_sms_phone_recog.setClickable(false);
                            if (scanHandler != null) {
                                handler.postDelayed(restartPreviewTask, 500);//延迟再开始预览和识别
                            }
                        }
                    }, 1000);
                } else {
                    if (bitmap != null) {
                        iv_scan_phone_image.setVisibility(View.VISIBLE);
                        iv_scan_phone_image.setImageBitmap(bitmap);
                    }
                }
            }
        } else {
            iv_scan_phone_image.setVisibility(View.GONE);
            scanHandler.restartPreviewAndDecode();
        }
    }

    private void uploadScanImage(final String scanPhone, final Bitmap bitmap) {
        // Runs on its own thread. The frame is written to cacheDir/ocr under a name built from the
        // current milliseconds, then posted with the phone, path and current time through
        // okGoPost. Nothing is sent if saving left no file, and onDestroy deletes the folder.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = AppPaths.cacheDir + File.separator + "ocr";
                String imageName = "ocr_" + System.currentTimeMillis() + ".jpg";
                PickCodeUtils.saveBitmap(path, bitmap, imageName);
                File file = new File(path, imageName);

                if (file.exists()) {
                    List<ImgDataBundle> uploadDatas = new ArrayList<>();
                    ImgDataBundle imgDataBundle = new ImgDataBundle();
                    imgDataBundle.setCompressFile(file);
                    uploadDatas.add(imgDataBundle);

                    JSONObject jsonData = new JSONObject();
                    jsonData.put("scan_phone", scanPhone);
                    jsonData.put("scan_path", path + File.separator + imageName);
                    jsonData.put("scan_time", TimeUtils.getNowString());
                    okGoPost("YzApp/getScanImage", jsonData, uploadDatas, "", false);
                }
            }
        }).start();
    }

    private void showDuplicateDialog(String phoneNum, DialogInterface.OnClickListener listener) {

        OcrEngineHolder.decodeEnabled = true;
        // An empty result means that no stored row for this user has the number.
        String duplicatePickCode = findPickCodeByPhone(phoneNum);//查找重复
        if (TextUtils.isEmpty(duplicatePickCode)) {//不重复
            // Not a duplicate: the top row is saved (found by pick code, inserted if absent), pick
            // codes are adjusted for the mode, and a new empty row is added on top before the list
            // is redrawn. The listener is not used on this path.
            WaybillPhoneItem waybillPhoneItem = phoneItems.get(0);
            saveScanDataByKey(waybillPhoneItem, "phone");
            fixPickCodesForMode();
            appendPhoneItem(new WaybillPhoneItem());

            refreshPhoneRows();
        } else {//重复

            // While a duplicate prompt is showing, further duplicates are ignored. For an addType
            // other than the three named values, no prompt is built.
            if (duplicateDialog == null) {
                // The positive button runs the caller's listener. Every dismissal clears the top
                // row's phone field through the dismiss listener, which also frees duplicateDialog
                // for the next prompt.
                if ("normal_add".equals(addType) || "shelves_add".equals(addType)) {
                    duplicateDialog = new CommonDialog.DialogBuilder().setTitle("重复提示").setMessage("本条的手机号与取件码" + duplicatePickCode + "重复\n" +
                            "是否要再次录入该手机号").setCancelable(false).
                            setPositiveButton("再录一次", listener).setNegativeButton("不再录入", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                            editText.setText("");
                            duplicateDialog.dismiss();
                        }
                    }).build(this);
                    duplicateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                            editText.setText("");
                            duplicateDialog = null;
                        }
                    });
                    duplicateDialog.show();
                } else if ("phone_end_add".equals(addType)) {
                    // The message joins the stored code with the count from countPhoneTimes; code
                    // A1 with one stored occurrence of times 1 shows A1*2.
                    duplicateDialog = new CommonDialog.DialogBuilder().setTitle("取件码重复").setMessage("该手机号与取件码" + duplicatePickCode + "重复\n" +
                            "是否在原有基础上累加？\n" + "变为" + duplicatePickCode + "*" + countPhoneTimes(phoneNum)).setCancelable(false).
                            setPositiveButton("修改取件码", listener).setNegativeButton("忽略该包裹", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                            editText.setText("");
                            dialogInterface.dismiss();
                        }
                    }).build((AppCompatActivity) mContext);
                    duplicateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                            editText.setText("");
                            dialogInterface.dismiss();
                            duplicateDialog = null;
                        }
                    });
                    duplicateDialog.show();
                }
            }
        }
    }

    private void onPhoneRecognized(String phone) {
        // Rescan: the number replaces phoneItems index 1 and row 1. Setting the row text fires its
        // watcher, which for a row other than the top one saves it by pick code.
        if (rescanFirstPending) {
            rescanFirstPending = false;
            if (phoneItems.size() > 1 && phoneItems.get(1) != null) {
                phoneItems.get(1).setPhone(phone);
            }
            if (ll_sendsms_scan_phones.getChildCount() > 1) {
                EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(1).findViewById(R.id.et_scan_phone_number);
                editText.setText(phone);
            }
        } else {
            // If the top row already holds an 11-character phone, a new row carrying the number is
            // added above it; otherwise the number fills the top row. In both cases the top row's
            // text is set last, so its watcher runs the duplicate check.
            if (phoneItems.size() > 0 && phoneItems.get(0) != null &&
                    !TextUtils.isEmpty(phoneItems.get(0).getPhone()) && phoneItems.get(0).getPhone().length() == 11) {
                WaybillPhoneItem tempItem = new WaybillPhoneItem();
                tempItem.setPhone(phone);
                appendPhoneItem(tempItem);
                refreshPhoneRows();
                EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                editText.setText(phone);
            } else {
                if (phoneItems.size() > 0) {
                    phoneItems.get(0).setPhone(phone);
                }
                if (ll_sendsms_scan_phones.getChildCount() > 0) {
                    EditText editText = (EditText) ll_sendsms_scan_phones.getChildAt(0).findViewById(R.id.et_scan_phone_number);
                    editText.setText(phone);
                }
            }
        }
    }

    /**
     * 通过手机号查找取件码
     *
     * @param phone 手机号
     * @return
     */
    private String findPickCodeByPhone(String phone) {
        // Returns the pick code of the first stored row with this phone, or an empty string when
        // there is none. While a rescan is pending, the first two rows in query order are skipped.
        String duplicatePickCode = "";
        List<ScanData> scanDatas = loadScanData();
        for (int i = 0; scanDatas != null && i < scanDatas.size(); i++) {
            if (rescanFirstPending && i <= 1) {
                LogUtils.i("tag", "重新识别第一条数据不做判断");
                continue;
            }
            ScanData scanData = scanDatas.get(i);
            if (scanData != null && phone.equals(scanData.getPhone())) {
                duplicatePickCode = scanData.getPickCode();
                break;
            }
        }
        return duplicatePickCode;
    }

    private int countPhoneTimes(String phone) {
        // Starts at 1 for the new entry and adds the times of each matching stored row, so rows
        // with times 1 and 2 give 4. Skips the first two rows while a rescan is pending.
        int times = 1;
        List<ScanData> scanDatas = loadScanData();
        for (int i = 0; scanDatas != null && i < scanDatas.size(); i++) {
            if (rescanFirstPending && i <= 1) {
                LogUtils.i("tag", "重新识别第一条数据不做判断");
                continue;
            }
            ScanData scanData = scanDatas.get(i);
            if (scanData != null && phone.equals(scanData.getPhone())) {
                times += scanData.getTimes();
            }
        }
        return times;
    }

    /**
     * 实时更新取件码，就看是否需要新生成对应的取件码；如果是”货架件“模式，从头到尾检查；
     * 如果是“号码末尾添加”模式，检查每次插入的第一条即可
     */
    private void fixPickCodesForMode() {
        if ("shelves_add".equals(addType)) {// 如果是”货架件“模式
            WaybillPhoneItem waybillPhoneItem;
            // Shelves mode walks from oldest to newest. A row whose phone has at least four
            // characters and whose pick code lacks those last four gets a code from
            // PickCodeUtils.generateCode and is saved, looked up by phone. A phone ending 5678
            // with code 3-12 is regenerated.
            for (int i = phoneItems.size() - 1; i >= 0; i--) {
                waybillPhoneItem = phoneItems.get(i);
                String pickCode = waybillPhoneItem.getPickCode();
                String phoneNum = waybillPhoneItem.getPhone();
                if (!TextUtils.isEmpty(phoneNum)) {
                    if (phoneNum.length() >= 4) {
                        String temp = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
                        if (!pickCode.contains(temp)) {
                            waybillPhoneItem.setPickCode(PickCodeUtils.generateCode(originInput, phoneNum));
                            saveScanDataByKey(waybillPhoneItem, "pickCode");
                        }
                    }
                }
            }
        } else if ("phone_end_add".equals(addType) && phoneItems != null && !phoneItems.isEmpty()) {
            // Phone-end mode asks PickCodeUtils.findConflictItem about the newest row's phone. A
            // returned item is saved by phone without overwriting its stored pick code, or
            // inserted if absent.
            WaybillPhoneItem tempItem = phoneItems.get(0);
            tempItem = PickCodeUtils.findConflictItem(phoneItems, ll_sendsms_scan_phones, tempItem.getPhone());
            if (tempItem != null) {
                saveScanData(tempItem, "pickCode", false); // 不存在重复数据的时候会执行新增
            }
        }
    }

    private void showCustomerInfo(final WaybillPhoneItem item, final TextView tv_scan_phone_user) {
        CustomerInfo customerInfo = item.getInfo();
        // The service is queried at most once per item: after a lookup, info stays non-null until
        // the phone watcher clears it, so later redraws paint from the cached info.
        if (customerInfo == null && !TextUtils.isEmpty(item.getPhone())) {// 未查询过接口且手机号不为空时查询联系人
            loadCustomerInfo(item, tv_scan_phone_user);
        } else if (customerInfo != null) {
            if (TextUtils.isEmpty(customerInfo.getName())) {
                tv_scan_phone_user.setText(new SpanUtils().append("##编辑").setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
            } else {
                if (customerInfo.getTag() == 0) {
                    tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.white)).create());
                }
                if (customerInfo.getTag() == 1) {
                    tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.red1)).create());
                } else if (customerInfo.getTag() == 2) {
                    tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.yellow1)).create());
                } else {
                    tv_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.transform(customerInfo.getName())).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                }
            }
        }
    }

    /**
     * 刷新所有数据项
     */
    public void refreshPhoneRows() {
        // Rebuilds every row from phoneItems, discarding the old views and their listeners;
        // callers rebuild after any change to the length of the list.
        ll_sendsms_scan_phones.removeAllViews();
        for (int i = phoneItems.size() - 1; i >= 0; i--) {
            final WaybillPhoneItem waybillPhoneItem = phoneItems.get(i);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_phone, null);
            EditText et_scan_phone_pickcode = (EditText) contentView.findViewById(R.id.et_scan_phone_pickcode);
            ImageView iv_scan_phone_delete = (ImageView) contentView.findViewById(R.id.iv_scan_phone_delete);
            EditText et_scan_phone_number = (EditText) contentView.findViewById(R.id.et_scan_phone_number);
            final TextView tv_scan_phone_user = (TextView) contentView.findViewById(R.id.tv_scan_phone_user);

            String pickCode;
            // Phone-end mode shows the item's original code when it has one. A times count above 1
            // is appended, so code 7 with times 3 shows 7*3.
            if (isPhoneEndAddMode() && !TextUtils.isEmpty(waybillPhoneItem.getOriginPickCode())) {
                pickCode = waybillPhoneItem.getOriginPickCode();
            } else {
                pickCode = waybillPhoneItem.getPickCode();
            }
            pickCode = waybillPhoneItem.getTimes() > 1 ? pickCode + "*" + waybillPhoneItem.getTimes() : pickCode;

            // Text is filled in before the watchers are attached, so building rows neither saves
            // data nor triggers duplicate checks.
            et_scan_phone_pickcode.setText(pickCode);
            et_scan_phone_number.setText(waybillPhoneItem.getPhone());
            et_scan_phone_number.requestFocus();
            tv_scan_phone_user.setVisibility(TextUtils.isEmpty(waybillPhoneItem.getPhone()) ? View.GONE : View.VISIBLE);
            showCustomerInfo(waybillPhoneItem, tv_scan_phone_user);
            tv_scan_phone_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (waybillPhoneItem != null) {
                        showContactEditor(waybillPhoneItem, tv_scan_phone_user);
                    }
                }
            });


            et_scan_phone_pickcode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An edit to any row's pick code also becomes originInput for later code
                    // derivation. The item is saved only once it has a phone, looked up by that
                    // phone.
                    if (s != null) {
                        originInput = s.toString();
                    }
                    waybillPhoneItem.setPickCode(s.toString());
                    LogUtils.i("tag", "取件码文本变化监听");
                    if (!TextUtils.isEmpty(waybillPhoneItem.getPhone())) {
                        saveScanDataByKey(waybillPhoneItem, "pickCode");
                    }
                }
            });
            et_scan_phone_number.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every keystroke and on programmatic setText, so the item's phone
                    // always follows the field.
                    String phoneNum = s.toString();
                    waybillPhoneItem.setPhone(phoneNum);
                    tv_scan_phone_user.setVisibility(TextUtils.isEmpty(phoneNum) ? View.GONE : View.VISIBLE);
                    // A complete number (11 characters starting with 1) on the top row runs the
                    // duplicate check. On any other row it refreshes the customer label and saves
                    // by pick code when the row has one.
                    if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
                        LogUtils.i("tag", "手机号文本变化count:" + count);
                        if (waybillPhoneItem.getInfo() != null) {
                            waybillPhoneItem.getInfo().setPhone(phoneNum);
                        }
                        int itemIndex = ll_sendsms_scan_phones.indexOfChild(contentView);
                        if (itemIndex == 0) {
                            showDuplicateDialog(phoneNum, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {

                                    dialogInterface.dismiss();
                                    if (!TextUtils.isEmpty(waybillPhoneItem.getPickCode())) {
                                        saveScanDataByKey(waybillPhoneItem, "phone");
                                    }

                                    // Confirming a duplicate saves the top row, adjusts the codes,
                                    // then adds the next empty row. Row counts are compared around
                                    // fixPickCodesForMode, and a change tells addPhoneItem to
                                    // leave the pick code unbumped.
                                    int beforeChangeCount = ll_sendsms_scan_phones.getChildCount();// 修改之前的数量
                                    fixPickCodesForMode();
                                    int afterChangeCount = ll_sendsms_scan_phones.getChildCount();// 修改之后的数量
                                    WaybillPhoneItem tmpItem = new WaybillPhoneItem();
                                    addPhoneItem(tmpItem, true, phoneNum, beforeChangeCount != afterChangeCount);
                                    refreshPhoneRows();
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(waybillPhoneItem.getPickCode())) {
                                showCustomerInfo(waybillPhoneItem, tv_scan_phone_user);
                                saveScanDataByKey(waybillPhoneItem, "phone");
                            }
                        }
                    } else {
                        // Incomplete number: the label reverts to the edit link and cached info is
                        // dropped, so the completed number is looked up again.
                        tv_scan_phone_user.setText(new SpanUtils().append("##编辑").setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.default_green)).create());
                        if (waybillPhoneItem.getInfo() != null) {
                            waybillPhoneItem.setInfo(null);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            iv_scan_phone_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offers two choices: clear only the phone, or remove the whole row.
                    new CommonDialog.DialogBuilder().setTitle("删除那些内容").setMessage("你要删除整行还是只删除手机号").
                            setPositiveButton("只删号码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    clearPhoneNumber(et_scan_phone_pickcode, et_scan_phone_number, contentView);
                                }
                            }).setNegativeButton("删除整行", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            String phone = et_scan_phone_number.getText().toString();
                            if (ll_sendsms_scan_phones.getChildCount() > 1 && !TextUtils.isEmpty(phone)) { // 必须在录入的数据有多余一项的时候，才能被删除，且得是有已填入的手机号
                                ll_sendsms_scan_phones.removeView(contentView); // 删除具体的某一条即增加的那部分
                                // Removes every item holding this phone, not only this row's item,
                                // and deletes each stored row; i1-- keeps the index on the element
                                // that shifted into the removed slot.
                                for (int i1 = 0; i1 < phoneItems.size(); i1++) {
                                    String tempPhone = phoneItems.get(i1).getPhone();
                                    if (!TextUtils.isEmpty(tempPhone) && tempPhone.equals(phone)) {
                                        WaybillPhoneItem waybillPhoneItem = phoneItems.get(i1);
                                        deleteScanData(waybillPhoneItem);
                                        phoneItems.remove(i1);
                                        i1--;
                                    }
                                }
                            }
                        }
                    }).build(ScanPhoneActivity.this).show();
                }
            });
            // Because the loop runs from the last item down, inserting at 0 leaves the newest
            // item's row at the top.
            ll_sendsms_scan_phones.addView(contentView, 0);
        }
    }

    @Override
    public Handler getPhoneHandler() {
        // Null while paused.
        return scanHandler;
    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back icon: rows with phones are returned without
        // validation.
        finishWithResult("back");
    }
}
