/*
 * Drives the parcel check-out screen, where a waybill number is read from a live barcode scan,
 * from a photo or from manual entry, and then looked up and checked out. Three tabs pick the flow:
 * pickup scan, pickup photo and return scan. The tabs set outMode and cameraMode, and
 * restartScanner rebuilds the preview controller from them. Each recognized number goes through
 * queryWaybill, and the stock status it returns decides whether the parcel panel is shown, a
 * warning plays, or a supplementary check-in is offered. Parcel details live in shared fields,
 * which resetState clears and which the commit, reason and upload steps read back.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseActivity;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraManager;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraPreview2;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.CameraPhotoPreview;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.listener.CameraProgressListener;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.listener.CameraResultListener;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.syvetra.posthouse.business.entity.ListPhoneOutEntry;
import com.syvetra.posthouse.business.entity.QuestionReasonEntry;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.http.entity.ImgDataBundle;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.BitmapRotator;
import com.syvetra.posthouse.util.TimeUtils2;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.scan.WaybillValidator;
import com.syvetra.posthouse.view.BottomListDialog;
import com.syvetra.posthouse.view.CommonDialog;
import com.valtetor.kdn.zxingocr.scan.decoding.CaptureActivityHandler;
import com.valtetor.kdn.zxingocr.scan.decoding.ScanFormats;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 扫描出库
 */
public class StorageOutCaptureActivity3 extends ScanBaseActivity {

    // 出库模式：TYPE_BACK 退件出库   TYPE_PICKUP 取件出库
    public static final String TYPE_PICKUP = "pickup";
    public static final String TYPE_BACK = "back";

    /**
     * Alias holding the same string as TYPE_PICKUP, so either constant matches a pickup outMode.
     */
    public static final String MODE_PICKUP = TYPE_PICKUP;

    /**
     * Request code for the reason picker screen. onActivityResult accepts its answer only when the
     * result code is 1112.
     */
    private static final int REQUEST_REASON = 0x458;
    /**
     * Request code for the batch check-out list opened from the multi-parcel dialog. Its RESULT_OK
     * answer may carry a "clear" flag that resets the panel.
     */
    private static final int REQUEST_OUT_LIST = 0x459;


    @BindView(R.id.cancel_img)
    ImageView cancelImg;
    @BindView(R.id.cancel_out)
    RelativeLayout cancelOut;
    @BindView(R.id.scan_img)
    ImageView scanImg;
    @BindView(R.id.scan_out)
    RelativeLayout scanOut;
    @BindView(R.id.camera_img)
    ImageView cameraImg;
    @BindView(R.id.camera_out)
    RelativeLayout cameraOut;
    @BindView(R.id.dismiss)
    TextView dismiss;
    @BindView(R.id.brand_img)
    ImageView brandImg;
    @BindView(R.id.brand_name)
    TextView brandName;
    @BindView(R.id.waybill_no)
    TextView waybillNo;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.pickcode)
    TextView pickcode;
    @BindView(R.id.name_layout)
    RelativeLayout nameLayout;
    @BindView(R.id.phone_layout)
    RelativeLayout phoneLayout;
    @BindView(R.id.pick_layout)
    RelativeLayout pickLayout;
    @BindView(R.id.reason_tv)
    TextView reasonTv;
    @BindView(R.id.reason_layout)
    RelativeLayout reasonLayout;
    @BindView(R.id.show_tips_layout)
    LinearLayout showTipsLayout;
    @BindView(R.id.commit)
    TextView commit;
    @BindView(R.id.light)
    ImageView light;
    @BindView(R.id.take_pic)
    ImageView takePic;
    @BindView(R.id.edit_input)
    ImageView editInput;
    @BindView(R.id.ll_top_title_scan)
    RelativeLayout llTopTitleScan;
    @BindView(R.id.tv_title_desc_scan)
    TextView tvTitleDescScan;
    @BindView(R.id.iv_title_back_scan)
    ImageView ivTitleBackScan;
    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.surface_root)
    FrameLayout surfaceRoot;

    /**
     * Only TYPE_PICKUP or TYPE_BACK is ever assigned. The photo tab also sets TYPE_PICKUP, so
     * photo mode is told apart by cameraMode or by the controller type, not by this field.
     */
    protected String outMode = TYPE_PICKUP;     // 出库模式  取件出库或者退件出库


    protected SurfaceHolder surfaceHolder;
    protected CaptureActivityHandler captureHandler;

    /**
     * The parcel fields below are filled by handleWaybillResponse and read by the commit, reason,
     * dialog and upload steps. resetState sets every one of them to an empty string.
     */
    private String waybillNumber;
    private String customerName;
    private String expressPhone;
    private String pickupCode;
    private String brandCode;
    private String brandNameCn;
    private String reasonDesc;
    /**
     * Created once in onCreate, together with its listeners. Every preview built later by
     * restartScanner reports through those same listeners.
     */
    private CameraManager cameraManager;
    /**
     * Replaced on each restartScanner call. Its getMode() value of 0 means decoding and 1 means
     * photo, and most branches in this class test that value instead of cameraMode.
     */
    private CameraPreview2 captureController;
    /**
     * Return reason the user picked. submitWaybill sends its code and description, and sends empty
     * strings for both when it is null.
     */
    private QuestionReasonEntry reasonEntry;
    /**
     * Read only by restartScanner. A tab click changes this value first and then restarts the
     * scanner, so the new preview is built in the new mode.
     */
    private int cameraMode = 0; //0：文字识别 1：拍照
    /**
     * Holds the last state reported by toggleLight. It keeps its old value if the toggle throws.
     */
    private boolean lightOn;
    /**
     * Shared by the submit and check-out calls. The waybill lookup and the reason fetch each
     * create their own StorageApi.
     */
    private StorageApi apiService = new StorageApi();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while the camera waits for a barcode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_storge_out_capture2);

        tvTitleDescScan.setText("扫描出库");
        // The callers send the mode in the "type" extra; "back" opens on the return tab.
        if (TYPE_BACK.equals(getIntent().getStringExtra("type"))) {
            outMode = TYPE_BACK;
            tvTitleDescScan.setText("退件出库");
            commit.setText("确定退件出库");
            // All three tab icons are reset first, so only the return tab ends up highlighted.
            resetButtonIcons();
            cancelImg.setImageResource(R.drawable.out_return_lected);
        }

        //默认黑色的状态栏
        BarUtils.setColor(this, ContextCompat.getColor(this, R.color.black));

        // The viewfinder styling follows a stored user preference.
        if (UserUtils.isViewfinderStyleEnabled()) {
            viewfinderView.setStyleEnabled(true);
        } else {
            viewfinderView.setStyleEnabled(false);
        }

        UserUtils.setLastOpenTime(System.currentTimeMillis());


        // Only the manager is built here. The first preview is created and started in onResume
        // through restartScanner.
        cameraManager = new CameraManager(mContext);
        // Recognition start shows the busy dialog and stops decoding. Recognition end only hides
        // the dialog, so the code that handles the result must restart decoding itself.
        cameraManager.setProgressListener(new CameraProgressListener() {
            @Override
            public void onRecognizeStart() {
                showProgressDialog("识别中...");
                captureController.stopDecode();
            }

            @Override
            public void onRecognizeEnd() {
                dismissProgressDialog();
            }
        });

        cameraManager.setResultListener(new CameraResultListener() {
            @Override
            public void onResult(RecBackEntry backEntry, Bitmap bp) {
                if (captureController != null) {
                    // In decode mode, a result that passes the waybill check plays a sound and
                    // starts the lookup. A result that fails the check restarts decoding, so
                    // scanning simply continues.
                    if (captureController.getMode() == 0 && backEntry != null && backEntry.getOcrResult() != null) {
                        Result result = backEntry.getOcrResult();
                        waybillNumber = result.getText();
                        LogUtils.e("waybill:" + waybillNumber);
                        if (WaybillValidator.isValid(result)) {
                            playSound(R.raw.ding);
                            onWaybillRecognized(waybillNumber, bp);
                        } else {
                            captureController.resumeDecode();
                        }

                    } else if (captureController.getMode() == 1) {
                        // Photo results are posted to the main looper, so the dialogs and views
                        // are touched on the UI thread whichever thread delivered onResult.
                        Handler handler = new Handler(getMainLooper());
                        final RecBackEntry finalBackEntry = backEntry;
                        final Bitmap finalBp = bp;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgressDialog("识别中...");
                                captureController.stopDecode();
                                if (finalBackEntry == null || finalBackEntry.getOcrResult() == null) {
                                    showManualInputDialog();
                                } else {
                                    Log.e("识别成功了", "成功了！！！");
                                    Result result = finalBackEntry.getOcrResult();

                                    if (result == null) {
                                        showManualInputDialog();
                                        return;
                                    }
                                    waybillNumber = result.getText();
                                    LogUtils.e("waybill:" + waybillNumber);
                                    // 二维码或单号不足9位时改为手动输入
                                    String type = result.getBarcodeFormat().toString();
                                    // For example, an 8-character number such as 12345678 opens
                                    // manual input, as does any QR code. A 12-character
                                    // one-dimensional barcode goes on to the lookup.
                                    if (BarcodeFormat.QR_CODE.toString().equals(type) || TextUtils.isEmpty(waybillNumber) || waybillNumber.length() < 9) {
                                        showManualInputDialog();
                                    } else {
                                        //拍照查询
                                        onWaybillRecognized(waybillNumber, finalBp);
                                    }
                                }

                            }
                        });

                    } else {
                        // This covers decode mode when the result or its OCR value is missing.
                        // Decoding resumes without any message.
                        captureController.resumeDecode();
                    }
                }

            }

            @Override
            public void onFrameRect(Rect frame) {
                // In decode mode, the scan frame rectangle is used to place the tips panel and the
                // manual-entry button. Photo mode instead shows the shutter and hides the overlay.
                if (captureController != null) {
                    if (captureController.getMode() == 0) {
                        if (frame != null) {
                            if (editInput.getVisibility() != View.VISIBLE) editInput.setVisibility(View.VISIBLE);
                            if (viewfinderView.getVisibility() != View.VISIBLE) {
                                viewfinderView.setVisibility(View.VISIBLE);
                            }
                            if (takePic.getVisibility() != View.GONE) takePic.setVisibility(View.GONE);
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) showTipsLayout.getLayoutParams();
                            // A zero top margin serves as a "not yet placed" marker, so the layout
                            // is positioned only once. For example, with frame.bottom 800 and 45
                            // dp at density 3 (135 px), the tips panel starts at 935 px.
                            if (lp.topMargin == 0) {
                                lp.topMargin = frame.bottom + DensityUtil.dp2px(mContext, 45);
                                showTipsLayout.setLayoutParams(lp);

                                // Integer division runs before the multiplication. For example,
                                // with frame.right 1080: 1080 / 12 = 90, then times 10 gives 900.
                                // With 1085 the result is still 900.
                                editInput.setTranslationX(frame.right / 12 * 10);
                                editInput.setTranslationY(frame.bottom / 12 * 10);
                            }
                        }

                    } else {
                        if (takePic.getVisibility() != View.VISIBLE) takePic.setVisibility(View.VISIBLE);
                        if (editInput.getVisibility() != View.GONE) editInput.setVisibility(View.GONE);
                        if (viewfinderView.getVisibility() != View.GONE) viewfinderView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface and preview are rebuilt on every resume, including the first one. That is
        // why onPause can assume captureController exists.
        restartScanner();

    }

    @Override
    protected void onPause() {
        super.onPause();
        captureController.pause();
    }

    /**
     * Any earlier surface is removed first, so the root holds exactly one SurfaceView, filling it
     * in both directions.
     */
    private SurfaceView createSurfaceView() {

        if (surfaceRoot.getChildCount() > 0) {
            surfaceRoot.removeAllViews();
        }
        final SurfaceView view = new SurfaceView(mContext);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceRoot.addView(view);
        return view;
    }

    /**
     * The old controller is released before a new surface is made. The new holder must be handed
     * to the manager before createPreview, because the preview is built against it.
     */
    private void restartScanner() {
        //每次重新创建SurfaceView
        if (captureController != null) {
            captureController.release();
        }
        SurfaceView view = createSurfaceView();
        surfaceHolder = view.getHolder();
        cameraManager.setSurfaceHolder(surfaceHolder);

        captureController = cameraManager.createPreview(cameraMode);

        captureController.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (captureController != null) {
            // Only the photo preview has a destroy step. A decode preview gets nothing extra here.
            if (captureController instanceof CameraPhotoPreview) {
                ((CameraPhotoPreview) captureController).destroy();
            }
        }
    }


    @OnClick({R.id.scan_out, R.id.camera_out, R.id.cancel_out, R.id.reason_layout, R.id.commit, R.id.light, R.id.iv_title_back_scan, R.id.edit_input, R.id.take_pic, R.id.dismiss})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light:
                toggleLight();
                break;
            case R.id.iv_title_back_scan:
                finish();

                break;
            case R.id.commit:
                // The branch argument is always empty from this button. The current waybillNumber
                // is whatever the last lookup stored.
                submitWaybill(waybillNumber, "");
                break;
            case R.id.edit_input:
                showManualInputDialog();
                break;
            case R.id.take_pic:
                // The shutter does nothing unless the live controller is in photo mode.
                if (captureController.getMode() == 1) captureController.takePicture();
                break;
            case R.id.scan_out:
                commit.setText("确认出库");
                tvTitleDescScan.setText("扫描出库");
                resetButtonIcons();
                scanImg.setImageResource(R.drawable.out_scanning_selected);
                //扫描出库采用文字识别
                if (captureController.getMode() != 0) {
                    cameraMode = 0;
                    if (!TYPE_PICKUP.equals(outMode)) outMode = TYPE_PICKUP;
                    restartScanner();
                    resetState();
                } else {
                    if (!TYPE_PICKUP.equals(outMode)) {
                        resetScan();
                        outMode = TYPE_PICKUP;
                        resetState();
                    }
                }

                break;
            case R.id.camera_out:
                commit.setText("确认出库");
                tvTitleDescScan.setText("拍照出库");
                resetButtonIcons();
                cameraImg.setImageResource(R.drawable.out_row_selected);
                // The photo tab always sets pickup mode. If photo mode is already active, nothing
                // is cleared or restarted.
                outMode = TYPE_PICKUP;
                //拍照出库采用拍照
                if (captureController.getMode() != 1) {
                    cameraMode = 1;
                    restartScanner();
                    resetState();
                }
                break;
            case R.id.cancel_out:
                commit.setText("确定退件出库");
                tvTitleDescScan.setText("退件出库");
                resetButtonIcons();
                cancelImg.setImageResource(R.drawable.out_return_lected);
                // Works like the scan tab but switches outMode to TYPE_BACK. Re-selecting the
                // return tab while already returning leaves the current parcel untouched.
                if (captureController.getMode() != 0) {
                    cameraMode = 0;
                    if (!TYPE_BACK.equals(outMode)) outMode = TYPE_BACK;
                    restartScanner();
                    resetState();
                } else {
                    if (!TYPE_BACK.equals(outMode)) {
                        resetScan();
                        outMode = TYPE_BACK;
                        resetState();
                    }
                }
                break;
            case R.id.reason_layout:
                // Reasons are requested for the current brandCode. After resetState that code is
                // an empty string, so the list belongs to the parcel shown in the panel.
                StorageApi storageService = new StorageApi();
                storageService.getBackReasons(brandCode).subscribe(newSubscriber(result -> {
                    handleReasonResponse(result);
                }));
                break;
            case R.id.dismiss:
                // Closes the parcel panel. It resumes decoding at once, without the one-second
                // delay that resumeScanning uses.
                captureController.resumeDecode();
                resetState();
                break;
            default:
                break;
        }
    }

    /**
     * A null "error_msg" array does nothing. Type "0" shows the reasons in a bottom sheet. Any
     * other type opens the reason screen with the brand, the current selection and the parsed
     * list.
     */
    private void handleReasonResponse(JSONObject result) {
        String type = result.getString("type");
        JSONArray array = result.getJSONArray("error_msg");
        List<QuestionReasonEntry> reasonEntries = array == null ? null : JSON.parseArray(array.toJSONString(), QuestionReasonEntry.class);
        if (array != null) {
            if ("0".equals(type)) {
                showReasonDialog(reasonEntries);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("brand", brandCode);
                bundle.putParcelable("item", reasonEntry);
                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) reasonEntries);
                jumpTo(StorageOutReasonActivity.class, bundle, REQUEST_REASON);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On code 1112 the picked reason arrives as the "item" extra. The label is then refreshed
        // and commit is re-enabled through resetScanState.
        if (requestCode == REQUEST_REASON && resultCode == 1112) {
            reasonEntry = data.getParcelableExtra("item");
            reasonDesc = reasonEntry.getBadWayBillDesc();
            reasonTv.setText(reasonDesc);
            resetScanState();
        } else if (requestCode == requestCode && resultCode == RESULT_OK) {
            // The list screen can ask for the panel to be cleared after a batch check-out.
            if (data.getBooleanExtra("clear", false)) {
                resetState();
            }
        }
    }

    private void resetButtonIcons() {
        scanImg.setImageResource(R.drawable.out_scanning);
        cameraImg.setImageResource(R.drawable.out_row);
        cancelImg.setImageResource(R.drawable.out_return);
    }

    /**
     * Only the UI and parcel fields are reset here. The camera and decoder are left as they are,
     * so callers resume scanning separately.
     */
    private void resetState() {
        showTipsLayout.setVisibility(View.GONE);
        customerName = "";
        expressPhone = "";
        waybillNumber = "";
        pickupCode = "";
        brandCode = "";
        brandNameCn = "";
        reasonDesc = "";
        reasonEntry = null;
        setButtonsEnabled(true);
    }

    /**
     * The tabs are disabled while a parcel panel is shown, which stops a mode switch in the middle
     * of a check-out. resetState turns them back on.
     */
    private void setButtonsEnabled(boolean enabled) {
        cameraOut.setEnabled(enabled);
        cameraOut.setClickable(enabled);

        scanOut.setEnabled(enabled);
        scanOut.setClickable(enabled);

        cancelOut.setEnabled(enabled);
        cancelOut.setClickable(enabled);
    }


    /**
     * Any failure from the controller is printed and swallowed, and lightOn then keeps its
     * previous value.
     */
    public void toggleLight() {
        try {
            lightOn = captureController.toggleLight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty number is ignored. Otherwise decoding stops before the lookup, so no second frame
     * starts another query.
     */
    private void onWaybillRecognized(String waybillNo, Bitmap bp) {
        //识别成功！
        if (!TextUtils.isEmpty(waybillNo)) {
            //停止预览
            captureController.stopDecode();
            //出库操作就出库  退件就退件
            queryWaybill(waybillNo, "");
        }
    }


    protected void resetScan() {
        resetState();
        // Decoding is resumed only when it is not already running, so a live decoder is never
        // restarted twice.
        if (!captureController.isDecoding) captureController.resumeDecode();
    }

    /**
     * The busy dialog is shown here. Any request error clears the state and resumes scanning after
     * a delay. The subscription is kept in mCompositeSubscription with the screen's other
     * requests.
     */
    private void queryWaybill(String number, String path) {
        showProgressDialog("正在加载...");
        Observable<JSONObject> waybillRequest = new StorageApi().getWaybillStatus(number, "").doOnError(throwable -> {
                    resumeScanning();
                }
        );

        Subscription subscription = waybillRequest.subscribe(newSubscriber(s -> {
            handleWaybillResponse(s);
        }));
        mCompositeSubscription.add(subscription);

    }

    /**
     * The top-level fields are read first. A non-empty "detail" object then overrides the waybill
     * number and brand code, and adds the phone, pickup code and name.
     */
    private void handleWaybillResponse(JSONObject s) {
        waybillNumber = s.getString("waybillNo");
        String stockStatus = s.getString("stockStatus");
        String pdaType = s.getString("pda_type");
        brandCode = s.getString("brand");
        brandNameCn = s.getString("brand_cn");

        // An empty detail can arrive as the text "[]". That case is filtered out as a string
        // before any attempt to read it as an object.
        if (!TextUtils.isEmpty(s.getString("detail")) && !"[]".equals(s.getString("detail"))) {
            if (s.getJSONObject("detail") != null) {
                JSONObject object = s.getJSONObject("detail");
                expressPhone = object.getString("express_phone");
                pickupCode = object.getString("pickup_code");
                customerName = object.getString("name");
                waybillNumber = object.getString("waybill_no");
                brandCode = object.getString("brand");
                String statusEn = object.getString("status_en");
                // A "question" status means the parcel was already returned. The lookup stops with
                // a warning and resumes scanning, whatever the stock status is.
                if (!TextUtils.isEmpty(statusEn) && "question".equals(statusEn)) {
                    playSound(R.raw.a_ou);
                    showToast("该包裹已退回出库！");
                    resumeScanning();
                    return;
                }
            }

        }
        // A stock status outside the five handled values matches no branch. No panel is shown and
        // scanning is not resumed from here.
        if ("in".equals(stockStatus)) {
            //正常情况
            captureController.stopDecode();
            // Decoding stays stopped while the panel is open. Only commit, dismiss or a tab change
            // moves the screen on.
            showWaybillInfo(brandNameCn, brandCode, waybillNumber);
        } else if ("out".equals(stockStatus)) {
            //已出库
            playSound(R.raw.a_ou);
            showToast("该包裹已出库！");
            resumeScanning();
        } else if ("notIn".equals(stockStatus)) {
            //未入库
            showSupplementDialog();
        } else if ("intercept".equals(stockStatus)) {
            //拦截件
            playSound(R.raw.a_ou);
            showToast("该单号为拦截件,不能出库");
            resumeScanning();
        } else if ("back".equalsIgnoreCase(stockStatus)) {
            //退回件
            playSound(R.raw.a_ou);
            showToast("该单号为退回件,不能出库");
            resumeScanning();
        }
    }


    /**
     * The wording and the positive action depend on outMode. Cancel resumes scanning. The positive
     * button opens the "AdditionInAndOutStoragePage" view with the parcel fields, plus the photo
     * path when in photo mode.
     */
    private void showSupplementDialog() {
        final boolean[] proceed = {true};
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示").setMessage((CharSequence) (outMode == TYPE_BACK ? "该快件未入库，是否补入库并做退回件出库？" : "该快件未入库，是否补入库并取件出库？")).setCancelable(false)
                .setNegativeButton("取消", (dialog1, which) -> {
                    dialog1.dismiss();
                    resumeScanning();
                }).setPositiveButton((outMode == TYPE_BACK ? "补入库并退回" : "补入库并出库"), (dialog2, i) -> {
                    proceed[0] = false;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("brand", brandCode);
                    map.put("waybill", waybillNumber);
                    map.put("brand_cn", brandNameCn);
                    // For example, pickup mode with a photo preview sends "photo", pickup mode
                    // while decoding sends "out", and return mode always sends "back".
                    map.put("type", outMode == TYPE_BACK ? TYPE_BACK : (captureController instanceof CameraPhotoPreview) ? "photo" : "out");
                    if (captureController instanceof CameraPhotoPreview) {
                        map.put("imgPath", ((CameraPhotoPreview) captureController).getPhotoFile().getAbsolutePath());
                    }
                    ReactViewActivity.showRNView(StorageOutCaptureActivity3.this, "AdditionInAndOutStoragePage", map);
                    dialog2.dismiss();
                }).create(this);

        dialog.show();
    }


    /**
     * Opens the storage-in scanner in "one_by_one" mode, pre-filled with the current waybill
     * number.
     */
    private void jumpToStorageIn() {
        Bundle samples = new Bundle();
        samples.putString("waybill", waybillNumber);
        samples.putString("mode", "one_by_one");
        jumpTo(StorageInScanActivity.class, samples);
    }

    /**
     * The dismiss listener resumes scanning unless the positive button cleared the proceed flag
     * first. Continuing releases the camera, opens storage-in and closes this screen.
     */
    private void showInterceptDialog() {
        final boolean[] proceed = {true};
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示").setMessage((CharSequence) "该单号为拦截件，是否继续操作？").setCancelable(false)
                .setNegativeButton("取消操作", (dialog12, which) -> {
                    dialog12.dismiss();
                    resumeScanning();
                }).setPositiveButton("继续操作", (dialog1, i) -> {
                    proceed[0] = false;
                    captureController.release();
                    dialog1.dismiss();
                    jumpToStorageIn();
                    finish();
                }).create(this);

        dialog.setOnDismissListener(dialog13 -> {
            if (proceed[0]) {
                resumeScanning();
            }
        });
        dialog.show();
    }

    /**
     * The brandCode parameter hides the field of the same name. The caller passes the field's
     * current value, so the lookup uses the same code.
     */
    private void showWaybillInfo(String brandName, String brandCode, String waybillNo) {
        setButtonsEnabled(false);
        this.brandName.setText(brandName);
        this.waybillNo.setText(waybillNo);
        try {
            // The brand icon is looked up by name, so brandCode "abc" resolves to
            // R.drawable.icon_abc. A missing drawable throws, and the icon is cleared.
            Field field = R.drawable.class.getDeclaredField("icon_" + brandCode);
            brandImg.setImageResource(field.getInt(null));
        } catch (Exception e) {
            brandImg.setImageDrawable(null);
        }
        // Any reason from an earlier parcel is cleared. resetScanState then shows the placeholder,
        // and in return mode it disables commit until a reason is picked.
        reasonDesc = "";
        reasonTv.setText(reasonDesc);

        resetScanState();

        // The reason row is shown only for returns, because pickup check-out never sends a reason.
        if (TYPE_BACK.equals(outMode)) {
            reasonLayout.setVisibility(View.VISIBLE);
        } else {
            reasonLayout.setVisibility(View.GONE);
        }
        showTipsLayout.setVisibility(View.VISIBLE);

        // Each of these rows disappears when its value is empty, so a parcel without a name or
        // pickup code shows fewer rows.
        bindTextOrHide(name, customerName);
        bindTextOrHide(phone, expressPhone);
        bindTextOrHide(pickcode, pickupCode);
    }


    /**
     * 处理UI状态
     */
    private void resetScanState() {
        // An empty reason shows a grey placeholder prompt. A chosen reason is shown in a darker
        // grey.
        if (TextUtils.isEmpty(reasonDesc)) {
            reasonTv.setText("请选择退件出库原因");
            reasonTv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
        } else {
            reasonTv.setTextColor(ContextCompat.getColor(mContext, R.color.gray_1));
        }
        if (TYPE_BACK.equals(outMode)) {
            // Return mode enables commit only when a reason is chosen, which keeps backOut from
            // being sent without one. Pickup mode always enables it.
            commit.setEnabled(!TextUtils.isEmpty(reasonDesc));
            commit.setBackground(ContextCompat.getDrawable(mContext, !TextUtils.isEmpty(reasonDesc) ? R.drawable.shape_button_green : R.drawable.shape_button_gray));
        } else {
            commit.setEnabled(true);
            commit.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_button_green));
        }
    }

    /**
     * The parent row is hidden or shown, not just the text, so the row's label goes away together
     * with an empty value.
     */
    private void bindTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            ((ViewGroup) (textView.getParent())).setVisibility(View.GONE);
        } else {
            textView.setText(text);
            ((ViewGroup) (textView.getParent())).setVisibility(View.VISIBLE);
        }
    }

    private void submitWaybill(String waybillNo, String branch) {
        // Wrapping outMode in an Observable lets one subscriber handle both requests. Returns go
        // to backOut, and pickups first ask checkPhoneWaybills whether this phone has other
        // pending parcels.
        Observable<JSONObject> result = Observable.just(outMode).flatMap(new Func1<String, Observable<JSONObject>>() {
            @Override
            public Observable<JSONObject> call(String s) {

                if (TYPE_BACK.equals(s)) {
                    return apiService.backOut(brandCode, outMode, waybillNo, reasonEntry != null ? reasonEntry.getBadWayBillCode() : "", reasonEntry != null ? reasonEntry.getBadWayBillDesc() : "", branch);
                } else {
                    return apiService.checkPhoneWaybills(expressPhone, waybillNo);
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                resumeScanning();
            }
        });


        result.subscribe(newSubscriber(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject object) {
                // A return finishes here with a toast, an optional sound, a reset and a delayed
                // resume. outMode is read again at this point, so the flow follows the mode at
                // response time.
                if (TYPE_BACK.equals(outMode)) {
                    showToast("退回成功！");
                    if (UserUtils.isSoundEnabled("back"))
                        playSound(R.raw.out_return_suc);
                    resetState();
                    resumeScanning();
                } else {
                    // A count above one offers a batch check-out. For example, "num" 3 parses the
                    // "result" array into the dialog, while 1 checks out only the scanned parcel.
                    if (object.getInteger("num") > 1) {
                        List<ListPhoneOutEntry> list = JSON.parseArray(object.getJSONArray("result").toJSONString(), ListPhoneOutEntry.class);
                        showMultiPhoneDialog(list);
                    } else {
                        submitOut(waybillNumber);
                    }
                }
            }
        }));
    }


    /**
     * The dialog cannot be cancelled, so one of two paths is always taken. "Together" opens the
     * list screen with the list, phone, name, waybill and, in photo mode, the photo path. The
     * other button checks out only this parcel.
     */
    private void showMultiPhoneDialog(List<ListPhoneOutEntry> list) {
        CommonDialog dialog = new CommonDialog.DialogBuilder()
                .setTitle("温馨提示").setMessage((CharSequence) "近三日内该手机号还有其他快件未出库，是否一起出库").setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("一起出库", (dialog12, which) -> {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
                    bundle.putString("phone", expressPhone);
                    bundle.putString("name", customerName);
                    bundle.putString("waybill", waybillNumber);

                    if (captureController instanceof CameraPhotoPreview) {
                        bundle.putString("path", ((CameraPhotoPreview) captureController).getPhotoFile().getAbsolutePath());
                    }
                    jumpTo(StorageOutListActivity.class, bundle, REQUEST_OUT_LIST);
                    dialog12.dismiss();

                }).setNegativeButton("仅出库该快件", (dialog1, which) -> {
                    submitOut(waybillNumber);
                    dialog1.dismiss();
                }).create(this);
        dialog.show();
    }

    private void submitOut(String waybillNo) {
        JSONObject object = new JSONObject();
        // The payload maps the waybill number to the current time formatted by TimeUtils2, with
        // one entry per check-out.
        object.put(waybillNo, TimeUtils2.format(System.currentTimeMillis()));
        Subscription subscription = apiService.outStorage(expressPhone, brandCode, waybillNo, "1", object.toJSONString()).doOnError(throwable -> {
            resumeScanning();
        }).subscribe(newSubscriber(o -> {
            // On success, the photo is uploaded when there is one. Decode mode resumes scanning
            // here. Photo mode resumes only after uploadImage finds the compressed file.
            if (UserUtils.isSoundEnabled("out"))
                playSound(R.raw.out_sucess);
            showToast("出库成功！");
            uploadCurrentImage();
            if (!(captureController instanceof CameraPhotoPreview))
                resumeScanning();
        }));
        mCompositeSubscription.add(subscription);

    }

    /**
     * Clears the parcel state and restarts decoding after 1000 ms, which keeps the same barcode
     * from being read again at once.
     */
    private void resumeScanning() {
        resetState();
        captureController.resumeDecodeDelayed(1000L);
    }


    private void showManualInputDialog() {
        // Decoding stays stopped while the dialog is open. The dismiss listener restarts it if
        // nothing else has and no lookup was started, and any error there is ignored.
        dismissProgressDialog();
        captureController.stopDecode();
        final boolean[] resume = {true};
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View inputDialog = LayoutInflater.from(this).inflate(R.layout.layout_input_handle_dialog, null);
        final EditText input = (EditText) inputDialog.findViewById(R.id.et_input_dialog);
        input.setHint("请输入运单号");

        CommonDialog dialog = builder.setTitle("温馨提示").setContentView(inputDialog).setPositiveButton("确定", (d, i) -> {
            KeyboardUtils.hideSoftInput(input);
            d.dismiss();
            waybillNumber = input.getText().toString();
            // The input must be non-empty and match the waybillRegulation pattern. A match starts
            // a lookup and clears the resume flag. A mismatch resumes scanning and asks for a
            // valid number.
            if (!TextUtils.isEmpty(waybillNumber) && Pattern.matches(waybillRegulation, waybillNumber)) {
                //查询运单
                resume[0] = false;
                queryWaybill(waybillNumber, "");
            } else {
                resumeScanning();
                showToast("请输入正确的运单号！");
            }

        }).setNegativeButton("取消", (d, i) -> {
            KeyboardUtils.hideSoftInput(input);
            d.dismiss();
            // Cancel resumes decoding directly. The dismiss listener then sees decoding running
            // and does not resume it again.
            captureController.resumeDecode();
        }).create(this);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                KeyboardUtils.showSoftInput(input);
            }
        });

        dialog.setOnDismissListener(dialogInterface -> {
            try {
                if (resume[0] && !captureController.isDecoding) {
                    captureController.resumeDecode();
                }
            } catch (Exception e) {
            }
        });
        dialog.show();

    }


    private Observable<Result> decodeBarcode(Bitmap bitmap) {
        // The counter is created once per call, so the attempt limit of three covers that call's
        // Observable.
        AtomicInteger attempt = new AtomicInteger(0);
        // The work runs on the io scheduler. It emits the first decoded result, or null if no
        // rotation decodes.
        return Observable.just(bitmap).subscribeOn(Schedulers.io()).map(new Func1<Bitmap, Result>() {
            @Override
            public Result call(Bitmap bitmap) {
                Result result = null;
                // 每次多旋转90度重试，最多3次
                while (attempt.get() < 3) {
                    attempt.addAndGet(1);
                    // The counter is increased before the rotation, so the angles tried are 90,
                    // 180 and 270 degrees, in that order.
                    Bitmap bitmapTemp = BitmapRotator.rotate(attempt.get() * 90, bitmap);
                    int width = bitmapTemp.getWidth();
                    int height = bitmapTemp.getHeight();
                    // A full ARGB copy is made for each attempt. For example, a 1000 × 1000 bitmap
                    // needs 1,000,000 ints, about 4 MB.
                    int[] pixels = new int[width * height];
                    bitmapTemp.getPixels(pixels, 0, width, 0, 0, width, height);
                    RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                    // The hints are rebuilt for each attempt. They allow the one-dimensional and
                    // QR formats from ScanFormats, ask for a slower but more thorough search, and
                    // read text as UTF-8.
                    Map<DecodeHintType, Object> hints = new LinkedHashMap<>();
                    Vector<BarcodeFormat> possibleFormats = null;
                    if (possibleFormats == null || possibleFormats.isEmpty()) {
                        possibleFormats = new Vector<>();
                        possibleFormats.addAll(ScanFormats.ONE_D_FORMATS);
                        possibleFormats.addAll(ScanFormats.QR_CODE_FORMATS);
                    }
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, possibleFormats);
                    hints.put(DecodeHintType.TRY_HARDER, true);
                    hints.put(DecodeHintType.PURE_BARCODE, true);
                    hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
                    MultiFormatReader multiFormatReader = new MultiFormatReader();
                    try {
                        Result tempRes = multiFormatReader.decode(binaryBitmap, hints);
                        if (tempRes != null) {
                            result = tempRes;
                            break;
                        }
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        });
    }

    private void showReasonDialog(List<QuestionReasonEntry> reasonEntries) {
        // Each row shows the reason description. A tap stores the reason, refreshes the commit
        // button through resetScanState and closes the sheet. Tapping outside also closes it.
        BottomListDialog<QuestionReasonEntry> dialog = new BottomListDialog<>(mContext, reasonEntries, new BottomListDialog.ItemBinder<QuestionReasonEntry>() {
            @Override
            public void bind(BaseViewHolder baseViewHolder, QuestionReasonEntry questionReasonEntry, int position) {
                baseViewHolder.setText(R.id.tv, questionReasonEntry.getBadWayBillDesc());
            }
        }, (reason, position, dialogInterface) -> {
            reasonDesc = reason.getBadWayBillDesc();
            reasonEntry = reason;
            reasonTv.setText(reasonDesc);
            resetScanState();
            dialogInterface.dismiss();
        });
        dialog.setCanceledOutside(true);
        dialog.show();
    }

    /**
     * 供拍照使用的上传
     */
    private void uploadCurrentImage() {
        // Only the photo preview has an image to upload. Decode mode skips the upload.
        if (captureController instanceof CameraPhotoPreview) {
            compressAndUpload(((CameraPhotoPreview) captureController).getPhotoFile());
        }
    }


    private void compressAndUpload(File file) {
        // Luban leaves files under 100 KB uncompressed and writes its output under the app's pic
        // folder. A failed compression still uploads the original file.
        Luban.with(this).load(file).ignoreBy(100).setTargetDir(AppPaths.BASE_DIR + File.separator + "pic").setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // waybillNumber is read when the callback fires, not when compression starts.
                // Photo mode does not reset the fields before this point, so it still holds the
                // checked-out number.
                uploadImage(waybillNumber, file);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("tag", "图片压缩失败.");
                uploadImage(waybillNumber, file);
            }
        }).launch();
    }

    /**
     * 上传运单图片
     */
    private void uploadImage(String waybillNo, File file) {
        // A missing file stops the method before both the upload and resumeScanning, so scanning
        // is not resumed from here.
        if (file.exists()) {
            JSONObject object = new JSONObject();
            object.put("waybill", waybillNo);
            List<ImgDataBundle> dataBundle = new ArrayList<>();
            ImgDataBundle bundle = new ImgDataBundle();
            bundle.setCompressFile(file);
            dataBundle.add(bundle);
            // The image is posted with the waybill number as a field. The busy text is passed
            // along with a false flag.
            okGoPost("YzApp/uploadWayBillImage", object, dataBundle, "上传中...", false);
            // This restarts scanning after a photo check-out. It runs right after the post call,
            // and so does not wait for the upload to finish.
            resumeScanning();
        }
    }

}
