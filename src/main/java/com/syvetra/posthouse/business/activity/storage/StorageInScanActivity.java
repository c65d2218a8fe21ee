/*
 * Drives an inbound-storage scan screen. A parcel's waybill barcode is read by the camera or a
 * connected scan gun and sent to the server for stock status and brand. A phone number is then
 * taken by OCR, voice or typing, a pick-up code is generated, and the record is stored as a
 * ScanData row. waybillItem (the pending record), pickCodeItem (input for code generation), brand
 * and scanState (1 for waybill, 2 for phone) are shared by handleDecode, queryWaybillBrand,
 * handleWaybillScanned, setPhoneAndRescan and restartScanning as they pass control between the two
 * capture stages. Text watchers react to every change on the input fields, so setting a field in
 * code also reruns validation, customer lookup and the duplicate-phone check. restoreScanState
 * sets up the camera on each resume, onPause releases only the decode handler, and onDestroy
 * closes the driver and the shared recognition engine.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.ScanBaseWithPickCodeActivity;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeActivity;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.activity.storage.adapter.MatchedPhoneAdapter;
import com.syvetra.posthouse.business.activity.storage.adapter.TableGridAdapter;
import com.syvetra.posthouse.business.entity.AccountBelong;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.Brand;
import com.syvetra.posthouse.business.entity.CustomerInfo;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.TableDataItem;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.StatisticsUtils;
import com.syvetra.posthouse.util.StatusBarUtil;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.VibratorUtils;
import com.syvetra.posthouse.util.gunutils.GunInputUtils;
import com.syvetra.posthouse.util.gunutils.GunManager;
import com.syvetra.posthouse.util.gunutils.listener.OnGunScanListener;
import com.syvetra.posthouse.util.scan.WaybillValidator;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;
import com.syvetra.posthouse.util.speechnew.SpeechView;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.ContactEditDialog;
import com.syvetra.posthouse.view.DropdownPopup;
import com.syvetra.posthouse.view.ScanStatusView;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.decoding.CaptureActivityHandler;
import com.valtetor.kdn.zxingocr.scan.decoding.RecogResultHelper;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;
import com.valtetor.kdn.zxingocr.util.DensityUtils;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import razerdp.basepopup.BasePopupWindow;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 入库扫码页：扫描运单号与手机号，生成取件码并保存到本地扫码数据
 */
public class StorageInScanActivity extends ScanBaseWithPickCodeActivity implements SurfaceHolder.Callback,
        BottomDialogFragment.SpeechCallback {
    /**
     * Used as the log tag when returnRecogedData logs a recognised phone number.
     */
    public static final String TAG = "StorageWaybillPhoneScanActivity";

    /**
     * Request code for PickCodeActivity (0xFF is 255); onActivityResult rereads the pick-code add
     * mode only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_PICK_CODE = 0xFF; //取件码设置页请求码
    /**
     * Settings key for this screen's pick codes. It goes to PickCodeManager for generation and
     * defaults, to UserUtils for the add mode, and to PickCodeActivity as its "source" extra, so
     * all three read and write the same rule set.
     */
    private static final String inSendSmsSource = "inSendSms";

    /**
     * Numeric forms of the scanMode strings, assigned in onCreate: "one_by_one" gives 1,
     * "continue" gives 2 and "scan_voice" gives 3. MODE_SCAN_VOICE is also compared with
     * inputTarget, which handleWaybillScanned sets to 3 in voice mode, so the same value also
     * marks the voice-driven phone target.
     */
    private static final int MODE_ONE_BY_ONE = 1;
    private static final int MODE_CONTINUE = 2;
    private static final int MODE_SCAN_VOICE = 3;

    /**
     * 数据来源
     */
    private String dataSource;
    /**
     * Read from the "from" extra. For a data source other than "storageSms", finishOrReturn opens
     * StorageInSmsActivity2 only when this equals "MainActivity" and otherwise just finishes.
     */
    private String fromSource;

    /**
     * 扫码模式：one_by_one、continue、scan_voice
     */
    private String scanMode;

    /**
     * 与当前手机号相同的已扫数据
     */
    private List<ScanData> scanDataList;

    /**
     * 编辑客户
     */
    private ContactEditDialog customerPopup;
    /**
     * Customer shown next to the phone field. It is set by a tap in the matched-phone list, by a
     * queryCustomerByPhone reply that carries "tag", or created empty for the current phone by
     * showCustomerDialog. The phone watcher sets it to null before each new lookup.
     * refreshCustomerName reads its fields directly, so it must be non-null when that method runs.
     */
    private CustomerInfo currentCustomer;
    /**
     * -----基本变量-----
     **/
    private boolean gunEnabled;
    /**
     * Package-type labels loaded once in onCreate. showWaybillTypePopup lists them in order, and
     * the chosen popup position indexes straight back into this array.
     */
    private String waybillTypes[];
    /**
     * Int form of scanMode, left at 0 when the mode string matches none of the three. Voice paths
     * check this value while save and rescan paths check the scanMode string, and
     * toggleScanModePopup changes this value before switchToOneByOne changes the string.
     */
    private int scanModeId;
    /**
     * Passed to CameraManager.init in both onCreate and startCameraAndHandler, so both openings
     * use the same camera id.
     */
    private int cameraId = 1;
    /**
     * Split phone entry. When true, et_storage_scan_phone_clip holds the first seven digits and
     * et_storage_scan_phone_last the rest, and the watcher joins them. It is toggled by
     * tv_storage_in_phone_last, which also sets the front field's length limit to 7 (split) or 11.
     */
    private boolean fullPhoneInput = false;
    /**
     * Decides where onRecognizeResult puts voice digits: 1 is the waybill field (waybill mic
     * tapped), 2 the phone field (phone mic tapped), and 3 the phone field when
     * handleWaybillScanned starts listening in voice mode.
     */
    private int inputTarget = 1;
    /**
     * When true, the next decoded barcode goes into the pick-code field instead of being checked
     * as a waybill. The pick-code scan button sets it, and handleDecode clears it at the end of
     * that branch.
     */
    private boolean pickCodeTyping = false;
    /**
     * Brand attached to the record being entered. It is filled from the checkWaybill reply, from
     * the brand popup, or from the saved switch state in onCreate. savePendingWaybill and
     * saveScanData read this object, not the brand kept in waybillItem.
     */
    private Brand brand = new Brand();
    /**
     * Rebuilt from each brand-list reply. The popup's click position indexes into this list, which
     * is why the click handler checks the bounds first.
     */
    private List<BottomPopItem> brandItems = new ArrayList<>();
    /**
     * Filled by the loadBelongs reply and only ever appended to. showBelongPopup lists the entries
     * in this order, and the click position maps back into it.
     */
    private List<AccountBelong> belongs = new ArrayList<>();
    /**
     * 自动匹配的手机号列表
     */
    private List<CustomerInfo> matchedCustomers = new ArrayList<>();
    /**
     * The waybill most recently sent to queryWaybillBrand from a decoded scan. The focus listener
     * skips its own query while the field still holds this number, so a scanned waybill is not
     * checked twice.
     */
    private String lastWaybill;
    /**
     * 是否固定品牌（关闭自动识别品牌）
     */
    private boolean brandSwitchOn = false;
    // 识别到的手机号
    private String scannedPhone = "";

    /**
     * Titles for the scan-mode grid. tableDescs must keep the same length and order, because
     * toggleScanModePopup pairs them by index and maps position 0 to one-by-one and any other
     * position to voice entry.
     */
    private String[] tableTitles = new String[]{"逐个扫描", "语音录入"};
    private String[] tableDescs = new String[]{
            "先扫单号后扫手机号",
            "先扫单号后念手机号"};
    /**
     * 1，扫单号，2，扫手机号
     */
    private int scanState = 1;
    /**
     * Mode dropdown, built on the first toggleScanModePopup call and reused after that.
     */
    private DropdownPopup tablePopup;
    private TableGridAdapter tableAdapter;
    /**
     * Filled once when the dropdown is built; the grid click reads the chosen title back by
     * position.
     */
    private List<TableDataItem> tableItems = new ArrayList<>();
    /**
     * 模糊手机号识别
     */
    private boolean maskedPhoneInput = false;
    //***************************相机SurfaceView区**************************
    private SurfaceHolder surfaceHolder;
    /**
     * Decode-thread controller. startCameraPreview or startCameraAndHandler creates it only when
     * it is null, and both release methods set it back to null. Most rescan paths therefore check
     * it before switching between barcode and phone decoding.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * Lets surfaceCreated start the preview once per surface. surfaceDestroyed clears it, and
     * handleDecode and restoreScanState also clear it after restartScanning, so the next
     * surfaceCreated starts the preview again.
     */
    private boolean surfaceReady;
    /**
     * Opened early in onCreate with no surface and left null if that fails. While it is null,
     * setPhoneAndRescan does nothing and startCameraPreview opens the driver itself.
     */
    private Camera camera;


    //UI 变量
    private boolean otherInfoExpanded = false; //其它信息是否展示
    /**
     * Pick-code add mode from settings, reread on every resume and after PickCodeActivity returns
     * OK. "waybill_end_add" makes waybill edits regenerate the code, and only "normal_add" or
     * "shelves_add" turn on the duplicate-code count.
     */
    private String addMode;
    /**
     * validateSubmission and validateWaybillInput accept a phone that matches either expression.
     * The watcher also accepts any 11-character value starting with "1", or a match of
     * phoneRegexFirst alone.
     */
    private String phoneRegexFirst;
    private String phoneRegexSecond;


    private LoginUserInfo loginUser;


    /**
     * Created during field initialisation, so it posts to the thread that builds the activity.
     * setPhoneAndRescan and restartScanning use it to delay camera restarts by 500 ms.
     */
    private Handler uiHandler = new Handler();
    /**
     * Pending record for the current parcel. Watchers, popups and the note dialog write into it.
     * savePendingWaybill copies it and then replaces it with a fresh instance, so anything set
     * after a save applies to the next parcel.
     */
    private WaybillPhoneItem waybillItem = new WaybillPhoneItem();
    /**
     * Input for PickCodeManager.generatePickCode. The watchers copy the phone and waybill into it
     * before each regeneration, and resetPhoneState replaces it with an empty one.
     */
    private PickcodeItem pickCodeItem;
    /**
     * Framing rectangle taken from CameraManager and used unchanged for phone OCR. framingRect
     * keeps the same left, top and right but a taller bottom computed from free screen space, and
     * is used for barcode scanning. Both stay null until the post queued in onResume has run.
     */
    private Rect defaultFramingRect;
    private Rect framingRect;
    /**
     * 手机号重复时是否需要更新已扫数据的批次
     */
    private boolean timesPending;
    /**
     * Number of stored rows for this user and data source. It is refreshed after each save and in
     * restoreScanState, and shown on the completion button as "完成[n]".
     */
    private int finishedCount = 0;
    /**
     * Makes the "waybill" extra prefill happen only on the first restoreScanState; later resumes
     * take the normal branch.
     */
    private boolean modeWaybillApplied = false;


    //定义变量
    private MatchedPhoneAdapter phoneAdapter;
    /**
     * Tick state of the "do not remind again" box in the brand-notice dialog. It is reset to false
     * each time the dialog is built and read by the dialog's right button.
     */
    boolean brandNoticeChecked = false;
    /**
     * One popup shared by the type, belong and brand choices. It is built only when null, and its
     * dismiss listener sets it back to null, so each later call builds a new one whose click
     * handler sees that call's action.
     */
    private ScanStatusView bottomPopup;


    //***** UI 变量
    @BindView(R.id.ll_bottom_info)
    LinearLayout llBottomInfo;
    @BindView(R.id.settings_layout)
    RelativeLayout settingsLayout;
    @BindView(R.id.rl_storage_in_waybill_brand)
    RelativeLayout rl_storage_in_waybill_brand;
    @BindView(R.id.tv_waybill_brand_auto)
    TextView tv_waybill_brand_auto;
    @BindView(R.id.iv_waybill_brand_auto)
    ImageView iv_waybill_brand_auto;
    @BindView(R.id.iv_storage_in_waybill_brand)
    ImageView iv_storage_in_waybill_brand;
    @BindView(R.id.tv_storage_in_waybill_brand)
    TextView tv_storage_in_waybill_brand;
    @BindView(R.id.iv_storage_in_waybill_ash)
    ImageView iv_storage_in_waybill_ash;
    //--------main layout
    @BindView(R.id.rl_storage_in_scan_title)
    RelativeLayout rl_storage_in_scan_title;
    @BindView(R.id.iv_storage_in_scan_stoch)
    ImageView ivStorageInScanStoch;
    //-------底部信息
    @BindView(R.id.rl_storage_in_scan_other_info)
    RelativeLayout rl_storage_in_scan_other_info;
    @BindView(R.id.iv_storage_in_scan_other)
    ImageView iv_storage_in_scan_other;
    @BindView(R.id.tv_storage_in_scan_desc)
    TextView tv_storage_in_scan_desc;
    @BindView(R.id.tv_storage_in_scan_note)
    TextView tv_storage_in_scan_note;
    /**
     * 包裹扫码信息
     **/
    @BindView(R.id.rl_storage_in_waybill)
    RelativeLayout rl_storage_in_waybill;
    //条码扫描
    @BindView(R.id.preview_storage_in_scan)
    SurfaceView preview_storage_in_scan;
    @BindView(R.id.viewfinder_storage_in_scan)
    ViewfinderView viewfinder_storage_in_scan;
    @BindView(R.id.tv_storage_in_scan_more)
    TextView tv_storage_in_scan_more;
    @BindView(R.id.iv_current_scan_type)
    ImageView iv_current_scan_type;

    @BindView(R.id.et_storage_scan_waybill_clip)
    EditText et_storage_scan_waybill_clip;
    @BindView(R.id.iv_delete_scan_waybill)
    ImageView iv_delete_scan_waybill;
    @BindView(R.id.iv_storage_input_waybill_voice)
    SpeechView iv_storage_input_waybill_voice;

    @BindView(R.id.tv_storage_scan_type_right)
    TextView tv_storage_scan_type_right;
    @BindView(R.id.iv_storage_scan_type)
    ImageView iv_storage_scan_type;


    /**
     * 电话信息录入点
     */
    @BindView(R.id.et_storage_scan_phone_clip)
    EditText et_storage_scan_phone_clip;
    /**
     * Tail field for split phone entry. It is visible only while fullPhoneInput is true, and four
     * or more characters in it start a search by tail digits.
     */
    @BindView(R.id.et_storage_scan_phone_last)
    EditText et_storage_scan_phone_last;
    @BindView(R.id.iv_delete_scan_phone)
    ImageView iv_delete_scan_phone;
    @BindView(R.id.iv_storage_input_phone_voice)
    SpeechView iv_storage_input_phone_voice;
    @BindView(R.id.iv_storage_scan_phone_image)
    ImageView iv_storage_scan_phone_image;
    /**
     * Hold the visible first and last digits of a masked phone. The watcher puts the typed middle
     * digits between them, and both are cleared whenever plain entry is restored.
     */
    @BindView(R.id.tv_storage_phone_pre)
    TextView tv_storage_phone_pre;
    @BindView(R.id.tv_storage_phone_last)
    TextView tv_storage_phone_last;
    /**
     * Shown only while the phone field is centred for masked entry (see setPhoneGravity).
     */
    @BindView(R.id.view_special_phone)
    View view_special_phone;
    @BindView(R.id.tv_storage_in_phone_last)
    TextView tv_storage_in_phone_last;

    @BindView(R.id.tv_storage_scan_phone_user)
    TextView tv_storage_scan_phone_user;

    @BindView(R.id.view_storage_scan_phone_devider)
    View view_storage_scan_phone_devider;
    @BindView(R.id.ll_bs_special_phone)
    LinearLayout llBsSpecialPhone;


    /**
     * 匹配电话显示列表
     */
    @BindView(R.id.rv_storage_phone_list)
    RecyclerView rv_storage_phone_list;

    @BindView(R.id.rl_storage_in_belongs)
    RelativeLayout rl_storage_in_belongs;
    @BindView(R.id.iv_storage_in_belong_right)
    ImageView iv_storage_in_belong_right;
    @BindView(R.id.tv_storage_in_belongs)
    TextView tv_storage_in_belongs;

    /**
     * 取件码变量
     */
    @BindView(R.id.et_storage_scan_pickcode_clip)
    EditText et_storage_scan_pickcode_clip;


    //***************************生命周期**************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the screen is open for scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_storage_in_scan);
        StatusBarUtil.setColor(this, R.color.default_green);

        //全局基本变量

        phoneRegexFirst = UserUtils.getTelRegex();
        // Both phone expressions are read before the text watchers are attached further down,
        // because the watchers use them on the first text change.
        phoneRegexSecond = UserUtils.getMobileRegex();
        // A "mode" extra overrides the saved preference for this launch only; the saved mode is
        // not changed here.
        if (hasModeExtra()) {
            scanMode = getIntent().getStringExtra("mode");
        } else {
            scanMode = UserUtils.getStorageScanMode();
        }

        // Any exception from the gun manager is treated as no gun, so the screen falls back to
        // camera scanning.
        try {
            gunEnabled = GunManager.getInstance().isConnected();
        } catch (Exception e) {
            gunEnabled = false;
        }
        // adjustPreviewOffset posts its work, so the viewfinder rectangle is read only after the
        // first layout pass.
        adjustPreviewOffset();


        // Read before refreshBrandSwitch and the brand restore below. refreshBrandSwitch clears
        // the brand while the switch is on and the waybill is empty, so the restore has to come
        // after it.
        brandSwitchOn = UserUtils.getSwitchState("storage_in_scan_brand_switch");

        waybillTypes = BrandIconUtils.getWaybillTypes(mContext);
        refreshOtherInfo();
        refreshBrandSwitch();//品牌开关记录

        // Sets hints and hides the tail field for plain entry, since fullPhoneInput starts false.
        resetPhoneInputs();


        // A saved brand is restored only in fixed-brand mode. Otherwise the brand starts empty and
        // is filled from the server reply for each waybill.
        if (brandSwitchOn) {
            brand.setBrand(UserUtils.getSwitchBrand("storage_in_scan_brand_switch"));
            brand.setBrandName(UserUtils.getSwitchBrandName("storage_in_scan_brand_switch"));
        }

        // The recognition engine is one static shared instance. It is created and initialised only
        // when absent, and releaseCamera ends it and sets it back to null on destroy.
        if (OcrEngineHolder.recogEngine == null) {
            OcrEngineHolder.recogEngine = new RecogEngine();
            OcrEngineHolder.recogEngine.initEngine();
        }
        OcrEngineHolder.decodeEnabled = true;


        fromSource = getIntent().getStringExtra("from");
        dataSource = getIntent().getStringExtra("data_sources");
        loginUser = UserUtils.getLoginUser();

        pickCodeItem = new PickcodeItem();

        // dataSource is the Type value every local query filters on, so it decides which stored
        // rows this screen counts, checks for duplicates and deletes. An "inSmsStorage" extra
        // forces "storageSms". Otherwise a missing "data_sources" extra also falls back to
        // "storageSms" and records that default, and only this branch restores a previous item.
        if (getIntent().hasExtra("inSmsStorage")) {
            this.dataSource = "storageSms";
        } else {
            if (TextUtils.isEmpty(this.dataSource)) {
                this.dataSource = "storageSms";
                UserUtils.setDefaultStorageSms(true);
            }
            this.applyLastItem();
        }


        // A mode string outside these three leaves scanModeId at 0 and the title unchanged.
        if ("continue".equals(scanMode)) {
            scanModeId = MODE_CONTINUE;
            this.setScanDescTitle("连续扫描");
        } else if ("one_by_one".equals(scanMode)) {
            scanModeId = MODE_ONE_BY_ONE;
            this.setScanDescTitle("逐个扫描");
        } else if ("scan_voice".equals(scanMode)) {
            scanModeId = MODE_SCAN_VOICE;
            this.setScanDescTitle("语音录入");
        }


        // At start the brand row is visible only in fixed-brand mode; the waybill watcher shows it
        // once a waybill of 10 or more characters is entered.
        rl_storage_in_waybill_brand.setVisibility(this.brandSwitchOn ? View.VISIBLE : View.GONE);


        //基本：输入单号失去焦点后，查询品牌
        et_storage_scan_waybill_clip.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the waybill field loses focus, it warns if a stored row already has this
                // waybill. It then queries status and brand, but only for a number that matches
                // waybillRegulation.
                if (!hasFocus) {
                    if (isWaybillDuplicate(et_storage_scan_waybill_clip.getText().toString())) {
                        showToast("刚才扫过了~");
                    }
                    String waybillNumber = et_storage_scan_waybill_clip.getText().toString();
                    if (!TextUtils.isEmpty(waybillNumber) && Pattern.matches(waybillRegulation, waybillNumber)) {
                        // Clearing lastWaybill means a typed number is queried again each time
                        // focus leaves. Example: scanning "A" sets lastWaybill to "A", so leaving
                        // the field with "A" sends nothing. Editing it to "B" resets lastWaybill
                        // to "" and queries "B", and leaving again with "B" queries it once more.
                        if (!waybillNumber.equals(lastWaybill)) {
                            lastWaybill = "";
                            queryWaybillBrand(false, waybillNumber);
                        }
                    }
                }
            }
        });
        // One watcher implementation serves all four fields and branches on the view id. Every
        // setText on these fields, including calls made by this class, runs the matching branch.
        addPhoneInputWatcher(et_storage_scan_pickcode_clip);
        addPhoneInputWatcher(et_storage_scan_phone_clip);
        addPhoneInputWatcher(et_storage_scan_waybill_clip);
        addPhoneInputWatcher(et_storage_scan_phone_last);

        // Only the holder is taken here; startCameraAndHandler registers this activity as its
        // callback later, from restoreScanState.
        surfaceHolder = preview_storage_in_scan.getHolder(); //获取SurfaceHolder句柄


        //相机状态初始化
        try {
            // The camera is opened early with no surface so camera is non-null. On failure camera
            // stays null and the rest of onCreate still runs.
            CameraManager.init(getApplicationContext(), cameraId);
            CameraManager.get().openDriver((SurfaceHolder) null);
            camera = CameraManager.get().getCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The reply fills belongs later. refreshOtherInfo already ran above with an empty list, so
        // the belong arrow and clickability reflect this data only from its next call.
        this.loadBelongs();
        rv_storage_phone_list.setLayoutManager(new LinearLayoutManager(mContext));
        phoneAdapter = new MatchedPhoneAdapter(matchedCustomers);
        phoneAdapter.setOnItemClickListener(
                new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The bounds check covers a tap that arrives after a new search has
                        // cleared the list.
                        if (position < matchedCustomers.size()) {
                            rv_storage_phone_list.setVisibility(View.GONE);
                            currentCustomer = matchedCustomers.get(position);
                            // Only the first seven digits go into the front field, while the full
                            // number goes into waybillItem. Example: "13812345678" shows as
                            // "1381234". Setting the field runs the phone watcher with that
                            // shorter text.
                            et_storage_scan_phone_clip.setText(
                                    currentCustomer == null ? "" : currentCustomer.getPhone().length() > 7 ?
                                            currentCustomer.getPhone().substring(0, 7) : currentCustomer.getPhone());
                            waybillItem.setPhone(currentCustomer == null ? "" : currentCustomer.getPhone());
                            refreshCustomerName();
                        }
                    }
                }
        );
        rv_storage_phone_list.setAdapter(phoneAdapter);


        checkBrandNotice();
        //语音识别
        iv_storage_input_phone_voice.setSpeechRecognizeResult(this);
        // Tapping the phone mic focuses the phone field, sends results there and stops the waybill
        // recogniser, so only one listens at a time.
        iv_storage_input_phone_voice.setOnSpeechListener(new SpeechView.SpeechListener() {
            @Override
            public void onTap() {
                et_storage_scan_phone_clip.requestFocus();
                inputTarget = 2;
                iv_storage_input_waybill_voice.stopListening();
            }

            @Override
            public void onListeningChanged(boolean listening) {
                if (listening) {
                    showToast("开始识别");
                } else {
                    showToast("识别结束");
                }
            }
        });

        iv_storage_input_waybill_voice.setSpeechRecognizeResult(this);
        // Mirror of the phone mic: focus and results move to the waybill field and the phone
        // recogniser stops.
        iv_storage_input_waybill_voice.setOnSpeechListener(new SpeechView.SpeechListener() {
            @Override
            public void onTap() {
                et_storage_scan_waybill_clip.requestFocus();
                inputTarget = 1;
                iv_storage_input_phone_voice.stopListening();
            }

            @Override
            public void onListeningChanged(boolean listening) {
                if (listening) {
                    showToast("开始识别");
                } else {
                    showToast("识别结束");
                }

            }
        });
    }

    /**
     * 修正扫码视图位置
     */
    private void adjustPreviewOffset() {
        settingsLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect displayFrame = viewfinder_storage_in_scan.getFramingRect();
                // With a usable viewfinder rectangle, the settings panel is placed 8 dp below its
                // bottom edge.
                if (displayFrame != null && displayFrame.width() > 0 && displayFrame.height() > 0) {
                    int offset = DensityUtils.dip2px(mContext, 8f);
                    translateSettingsLayout(displayFrame.bottom + offset);
                } else {
                    // Fallback when no rectangle exists yet. For a 2000 px screen the top is 400
                    // and the height 600, so the bottom is 400 + 75 + 44 dp. If 44 dp converts to
                    // 132 px, that gives 607, and the panel moves to 632.
                    int displayFrameTop = ScreenUtils.getScreenHeight() / 5;
                    int height = ScreenUtils.getScreenHeight() / 2 - displayFrameTop;
                    int bottom = displayFrameTop + (height / 8 + DensityUtils.dip2px(mContext, 36f + 8f));
                    translateSettingsLayout(bottom + 25);
                }
            }
        });
    }

    /**
     * In phone state (scanState 2) the panel slides over 400 ms; in waybill state it jumps
     * straight to place, so the first placement after start-up is not animated.
     */
    private void translateSettingsLayout(int offset) {
        if (scanState == 2) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(settingsLayout, "translationY", offset);
            animator.setDuration(400);
            animator.start();
        } else {
            settingsLayout.setTranslationY(offset);
        }
    }

    private boolean hasModeExtra() {
        return getIntent().hasExtra("mode");
    }

    /**
     * Asks the server whether to show the brand notice. The dialog shows for any non-null reply
     * whose "is_notice" is not "0", which includes a reply without that key.
     */
    private void checkBrandNotice() {
        new StorageApi()
                .getBrandNotice()
                .subscribe(
                        newSubscriber(
                                new Action1<JSONObject>() {
                                    @Override
                                    public void call(JSONObject jsonObject) {
                                        handleResult(jsonObject);
                                    }

                                    public void handleResult(JSONObject result) {
                                        if (result != null && !"0".equals(result.getString("is_notice"))) {
                                            showBrandNoticeDialog();
                                        }
                                    }
                                }
                        )
                );
    }

    private void showBrandNoticeDialog() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_scan_show_brand, null);
        final ImageView select = (ImageView) view.findViewById(R.id.select);
        // The checkbox starts unticked each time the dialog is built, and each tap flips it and
        // swaps its image.
        brandNoticeChecked = false;
        select.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        brandNoticeChecked = !brandNoticeChecked;
                        if (brandNoticeChecked) {
                            select.setImageResource(R.drawable.icon_selected);
                        } else {
                            select.setImageResource(R.drawable.icon_unselected);
                        }
                    }
                }
        );
        new CommonDialog
                .DialogBuilder()
                .setContentView(view)
                .setTitle("温馨提示")
                .setLeftButton(
                        "去开启",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The left button opens "MyExpressBrandPage" through
                                // ReactViewActivity; this handler does not dismiss the dialog
                                // itself.
                                ReactViewActivity.showRNView(StorageInScanActivity.this, "MyExpressBrandPage");
                            }
                        }
                )
                .setRightButton(
                        "不了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                // With the box ticked, the server is told to stop the notice and
                                // the dialog closes when the call ends: on success through the
                                // result action, on failure through doOnError. The empty error
                                // action gives the subscription an error handler, so a failure
                                // stops there.
                                if (brandNoticeChecked) {
                                    // 网络通信
                                    new StorageApi()
                                            .closeBrandNotice("1")
                                            .doOnError(
                                                    new Action1<Throwable>() {
                                                        @Override
                                                        public void call(Throwable throwable) {
                                                            handleError(throwable);
                                                        }

                                                        public void handleError(Throwable error) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                            )
                                            .subscribe(
                                                    new Action1<JSONObject>() {
                                                        @Override
                                                        public void call(JSONObject jsonObject) {
                                                            handleResult(jsonObject);
                                                        }

                                                        public void handleResult(JSONObject result) {
                                                            dialog.dismiss();
                                                        }
                                                    },
                                                    new Action1<Throwable>() {
                                                        @Override
                                                        public void call(Throwable throwable) {
                                                        }
                                                    }
                                            );
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }
                )
                .build(this)
                .show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posted so llBottomInfo has been measured. The barcode area height is screen height minus
        // status bar, bottom panel, 100 dp and 36 px. Example: 2000 - 75 - 600 - 300 - 36 = 989,
        // so framingRect ends 989 px below the default top. The rectangles are only stored here;
        // the rescan methods apply them to the viewfinder.
        llBottomInfo.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // 初始化扫码区域
                        int maskHeight = llBottomInfo.getMeasuredHeight();
                        int height = ScreenUtils.getScreenHeight() -
                                BarUtils.getStatusBarHeight(mContext) -
                                maskHeight - ConvertUtils.dp2px(100) -
                                36;
                        defaultFramingRect = CameraManager.get().getFramingRect();
                        framingRect = new Rect(
                                defaultFramingRect.left,
                                defaultFramingRect.top,
                                defaultFramingRect.right,
                                height + defaultFramingRect.top
                        );
                    }
                }
        );
        // Reread on each resume so a rule changed in PickCodeActivity takes effect.
        // refreshPickCode then regenerates the code with it before restoreScanState restarts the
        // camera.
        addMode = UserUtils.getPickCodeAddMode(inSendSmsSource);
        refreshPickCode();
        restoreScanState();
    }

    /**
     * Regenerates the code from pickCodeItem and resets the batch count to 1. Writing the field
     * also runs its watcher, which stores the part before any "*" in waybillItem.
     */
    private void refreshPickCode() {
        String code = PickCodeManager.generatePickCode(inSendSmsSource, pickCodeItem);
        et_storage_scan_pickcode_clip.setText(code);
        waybillItem.setPickCode(code);
        waybillItem.setTimes(1);
    }


    private void refreshFramingRect() {
        // Acts only in waybill state; in phone state the default rectangle stays in use. It
        // recomputes the barcode rectangle as onResume does, but also applies it and moves the
        // panel, because expanding extra info or rescanning changes the bottom panel's height.
        if (scanState == 1) {
            llBottomInfo.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // 初始化扫码区域
                            int maskHeight = llBottomInfo.getMeasuredHeight();
                            int height = ScreenUtils.getScreenHeight() -
                                    BarUtils.getStatusBarHeight(mContext) -
                                    maskHeight - ConvertUtils.dp2px(100) -
                                    36;
                            defaultFramingRect = CameraManager.get().getFramingRect();
                            framingRect = new Rect(
                                    defaultFramingRect.left,
                                    defaultFramingRect.top,
                                    defaultFramingRect.right,
                                    height + defaultFramingRect.top
                            );
                            viewfinder_storage_in_scan.setFramingRect(framingRect);
                            adjustPreviewOffset();
                        }
                    }
            );
        }
    }

    /**
     * Used for all four input fields; the one TextWatcher attached here branches on the field's
     * id.
     */
    private void addPhoneInputWatcher(final TextView input) {
        input.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // 扫码枪模式下手机号框一次输入多个字符时清空
                        if (gunEnabled && count > 1 &&
                                scanState == 1 && input.getId() == et_storage_scan_phone_clip.getId()) {
                            input.setText("");
                        }

                        // 手机号重复时准备批量
                        if (input.getId() == R.id.et_storage_scan_phone_clip) {
                            // repeatTimes comes from the repeat-phone flow. When it is above 1 and
                            // the phone reaches 11 characters, the batch is marked pending, the
                            // count drops by one and the "*n" suffix is cut from the pick-code
                            // field. Example: field "A12*3" with repeatTimes 3 becomes "A12" with
                            // repeatTimes 2.
                            if (count > 0 && repeatTimes > 1) {
                                if (s.toString().length() == 11) {
                                    timesPending = true;
                                    repeatTimes--;

                                    String firstPicCode = et_storage_scan_pickcode_clip.getText().toString();
                                    if (firstPicCode.contains("*")) {
                                        et_storage_scan_pickcode_clip.setText(firstPicCode.substring(0, firstPicCode.indexOf("*")));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        switch (input.getId()) {
                            case R.id.et_storage_scan_phone_clip:
                                // The phone value is put together from up to three sources
                                // depending on the entry style, and every check below works on
                                // this combined value.
                                String phone = null;
                                if (fullPhoneInput) {
                                    // Split entry: the seven front digits plus the tail field,
                                    // which may be empty.
                                    phone = s.toString() + StringUtils.null2Length0(et_storage_scan_phone_last.getText().toString());
                                    setPhoneGravity(Gravity.LEFT);
                                } else if (maskedPhoneInput) {
                                    // Masked entry: fixed start + typed middle + fixed end.
                                    // Example: "138" + "1234" + "5678" gives "13812345678". Typing
                                    // the fourth middle digit closes the keyboard.
                                    phone = tv_storage_phone_pre.getText().toString() + s.toString() + tv_storage_phone_last.getText().toString();
                                    if (s.toString().length() == 4) {
                                        KeyboardUtils.hideSoftInput(StorageInScanActivity.this);
                                    }
                                } else {
                                    phone = s.toString();
                                    setPhoneGravity(Gravity.LEFT);
                                    if (TextUtils.isEmpty(phone)) {
                                        et_storage_scan_phone_clip.setHint("请输入手机号");
                                    } else if (phone.length() == 2) {
                                        // The length limit is chosen at the second character: 11
                                        // for a number starting with "1", otherwise 13. Example:
                                        // "13" allows 11 characters, "02" allows 13.
                                        int maxLen = phone.startsWith("1") ? 11 : 13;
                                        et_storage_scan_phone_clip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
                                    }
                                }

                                // The keyboard closes at 11 characters for a number starting with
                                // "1", and at 13 for any other number.
                                if (phone.startsWith("1") && phone.length() >= 11) {
                                    // 键盘收起
                                    KeyboardUtils.hideSoftInput(et_storage_scan_phone_clip);
                                } else if (phone.length() >= 13) {
                                    // 键盘收起
                                    KeyboardUtils.hideSoftInput(et_storage_scan_phone_clip);
                                }


                                // The matched-phone list stays visible only while the phone is
                                // empty.
                                if (rv_storage_phone_list.getVisibility() == View.VISIBLE) {
                                    rv_storage_phone_list.setVisibility(TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);
                                }

                                tv_storage_scan_phone_user.setVisibility(TextUtils.isEmpty(phone) ? View.INVISIBLE : View.VISIBLE);

                                iv_delete_scan_phone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
                                iv_storage_input_phone_voice.setVisibility(TextUtils.isEmpty(phone) ? View.VISIBLE : View.GONE);

                                // Re-enabled on every change; the special-phone check further down
                                // may disable it again.
                                et_storage_scan_phone_clip.setEnabled(true);

                                // The customer label is clickable only when the phone matches one
                                // of the two expressions.
                                tv_storage_scan_phone_user.setClickable(!RegexUtils.isMatch(phoneRegexSecond, phone) && !RegexUtils.isMatch(phoneRegexFirst, phone) ? false : true);

                                //11位1开头的手机号或电话号码
                                if (!TextUtils.isEmpty(phone) &&
                                        ((phone.length() == 11 && phone.startsWith("1"))
                                                || RegexUtils.isMatch(phoneRegexFirst, phone))) {
                                    // A complete phone is copied into both the record and the code
                                    // input, and the code is regenerated from it.
                                    waybillItem.setPhone(phone);
                                    pickCodeItem.setPhone(phone);
                                    String code = PickCodeManager.generatePickCode(inSendSmsSource, pickCodeItem);

                                    // The field is left alone when it already contains the new
                                    // code, so an accepted "*n" batch suffix survives. Example:
                                    // field "A12*2" with new code "A12" stays "A12*2".
                                    if (!et_storage_scan_pickcode_clip.getText().toString().contains(code)) {
                                        et_storage_scan_pickcode_clip.setText(code);
                                    }
                                    if (s.toString().equals(et_storage_scan_phone_clip.getText().toString())) {
                                        // 当手机号重新输入后，批次重置
                                        waybillItem.setTimes(1);
                                    }

                                    // A special phone shows the tip, unless the user turned it
                                    // off, and locks the field, since such a phone is accepted as
                                    // it is.
                                    boolean isSpecial = isSpecialPhone(phone);
                                    llBsSpecialPhone.setVisibility((isSpecial && UserUtils.isSpecialPhoneTipEnabled()) ? View.VISIBLE : View.GONE);
                                    et_storage_scan_phone_clip.setEnabled(isSpecial ? false : true);
                                    //02 查询客户信息
                                    if (!fullPhoneInput) {
                                        // Split entry skips the lookup. Otherwise the previous
                                        // customer is dropped before the new lookup replies.
                                        currentCustomer = null;
                                        queryCustomerByPhone(phone);
                                    }
                                    //03 查询扫码里边是否存在相同手机号
                                    if (!et_storage_scan_pickcode_clip.getText().toString().contains("*")) {
                                        // Skipped when the code already carries a "*" suffix,
                                        // which means a batch was already chosen for this phone.
                                        checkDuplicatePhone(phone);
                                    }

                                } else {
                                    if (TextUtils.isEmpty(phone)) {
                                        // With an empty phone, the label goes back to the
                                        // new-customer text and background.
                                        tv_storage_scan_phone_user.setText("新客户");
                                        tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_green));
                                    }
                                }
                                break;
                            case R.id.et_storage_scan_waybill_clip:
                                String waybillNumber = s.toString();
                                // The waybill is copied into both the record and the code input on
                                // every change.
                                waybillItem.setWaybill(waybillNumber);
                                iv_delete_scan_waybill.setVisibility(TextUtils.isEmpty(waybillNumber) ? View.GONE : View.VISIBLE);
                                iv_storage_input_waybill_voice.setVisibility(TextUtils.isEmpty(waybillNumber) ? View.VISIBLE : View.GONE);

                                pickCodeItem.setWaybill(waybillNumber);

                                // In "waybill_end_add" mode, the code is regenerated only when the
                                // waybill is longer than 10 characters or shorter than 2, that is,
                                // when it looks complete or has been cleared. Example: 12
                                // characters regenerate the code, 5 do not.
                                if ((waybillNumber.length() > 10 || waybillNumber.length() < 2) && "waybill_end_add".equals(addMode)) {
                                    et_storage_scan_pickcode_clip.setText(PickCodeManager.generatePickCode(inSendSmsSource, pickCodeItem));
                                }

                                // Below 10 characters the brand display resets; an auto-detected
                                // brand is cleared, while a fixed brand is kept.
                                if (TextUtils.isEmpty(waybillNumber) || waybillNumber.length() < 10) {
                                    if (!brandSwitchOn) {
                                        brand.setBrand("");
                                        brand.setBrandName("");
                                    }
                                    rl_storage_in_waybill_brand.setVisibility(brandSwitchOn ? View.VISIBLE : View.GONE);
                                } else {
                                    //展示品牌
                                    refreshBrandIcon();
                                    rl_storage_in_waybill_brand.setVisibility(View.VISIBLE );
                                }
                                break;
                            case R.id.et_storage_scan_phone_last:
                                //02 手机号后四位查询客户
                                if (s.toString().length() >= 4) {
                                    // Four or more tail digits start a server search for matching
                                    // customers.
                                    searchCustomersByTail(s.toString());
                                }
                                break;
                            case R.id.et_storage_scan_pickcode_clip:
                                // Only the part before "*" is stored, so the record holds the base
                                // code and the batch count lives in times. An empty result leaves
                                // the previous code in place.
                                String pickCode = CmIdCodec.decode(s.toString());

                                pickCode = pickCode.contains("*") ?
                                        pickCode.substring(0, pickCode.indexOf("*")) : pickCode;
                                if (!TextUtils.isEmpty(pickCode)) {
                                    waybillItem.setPickCode(pickCode);
                                }

                                break;
                        }
                    }
                }
        );
    }

    //判断手机号是否已扫过
    private void checkDuplicatePhone(String phone) {
        // Looks up stored rows for this user and source with the same phone. If any are found, the
        // proposed batch count is the number of rows + 1, and the popup lists their codes.
        // Example: two earlier rows with current code "A12" propose "A12*3".
        scanDataList = findWaybillScans(phone);
        if (scanDataList != null && scanDataList.size() > 0) {
            StringBuilder waybillList = new StringBuilder();
            for (ScanData data : scanDataList) {
                waybillList.append(data == null ? " " : data.getPickCode() + "  ");
            }

            String firstPicCode = et_storage_scan_pickcode_clip.getText().toString();
            int times = scanDataList.size() + 1;
            showRepeatPopup("手机号重复", new SpannableStringBuilder("当前手机号与取件码" + waybillList.toString() + "重复，是否更改为" + firstPicCode + "*" + times), firstPicCode, times);
        } else {
            // No earlier rows: in continue mode with no waybill yet, scanning resumes straight
            // away.
            scanDataList.clear();
            if ("continue".equals(scanMode) && TextUtils.isEmpty(et_storage_scan_waybill_clip.getText().toString())) {
                restartScanning();
            }
        }
    }

    //***************************手机号重复弹窗回调**************************

    @Override
    public void onConfirmRepeat() {
        // Marks the batch so the next savePendingWaybill rewrites the earlier rows' times.
        // repeatPickCode with the "*repeatTimes" suffix goes into the field, and the count into
        // the record.
        timesPending = true;
        et_storage_scan_pickcode_clip.setText(repeatPickCode + "*" + repeatTimes);
        waybillItem.setTimes(repeatTimes);
        if ("continue".equals(scanMode) && TextUtils.isEmpty(et_storage_scan_waybill_clip.getText().toString())) {
            restartScanning();
        }
    }

    @Override
    public void onRescanPhone() {
        // Drops the batch and clears the phone; clearing the field runs the watcher, which resets
        // the customer label.
        timesPending = false;
        et_storage_scan_phone_clip.setText("");
        rescanPhone();
    }

    @Override
    public void onDisableSms() {
        // The record will be saved with SMS turned off, and earlier rows get no batch update.
        waybillItem.setEnableSms(false);
        timesPending = false;
        if ("continue".equals(scanMode) && TextUtils.isEmpty(et_storage_scan_waybill_clip.getText().toString())) {
            restartScanning();
        }
    }

    public void setDefaultPickCode() {
        // Setting the field runs its watcher, which copies the code into waybillItem.
        et_storage_scan_pickcode_clip.setText(PickCodeManager.getDefaultPickCode(inSendSmsSource));
    }

    public List<ScanData> findWaybillScans(String phone) {
        return queryWaybillScans(phone);
    }

    private String validateSubmission() {
        // Returns "" when the form can be saved, otherwise the first failure in the order phone,
        // pick code, waybill pattern, brand. A special phone skips every check.
        String pickCode = et_storage_scan_pickcode_clip.getText().toString().trim();
        String preStr = maskedPhoneInput ? tv_storage_phone_pre.getText().toString() : "";
        String lastStr = maskedPhoneInput ? tv_storage_phone_last.getText().toString() : "";
        // The phone is built from masked start, front field, tail field and masked end. Only the
        // front field's own text is required to have at least 4 characters.
        String phone = preStr + et_storage_scan_phone_clip.getText().toString().trim() +
                et_storage_scan_phone_last.getText().toString().trim() + lastStr;
        String waybillNumber = et_storage_scan_waybill_clip.getText().toString().trim();
        boolean checkPhone = et_storage_scan_phone_clip.getText().toString().trim().length() >= 4 &&

                (RegexUtils.isMatch(phoneRegexSecond, phone) || RegexUtils.isMatch(phoneRegexFirst, phone));
        String toastMsg = !checkPhone ? "请输入11位手机号或电话号码" :
                TextUtils.isEmpty(pickCode) ? "请输入取件码" :
                        !Pattern.matches(waybillRegulation, waybillNumber) ? "请输入正确的单号" :
                                brand != null && !TextUtils.isEmpty(brand.getBrand()) ? "" : "没有获取到品牌，请重试";
        boolean isSpecialPhone = isSpecialPhone(phone);
        toastMsg = isSpecialPhone ? "" : toastMsg;
        return toastMsg;
    }

    //根据手机号查询客户信息
    private void queryCustomerByPhone(String phone) {
        // A reply is used only when it contains "tag"; name, phone and note are passed through
        // CmIdCodec.decode before display. The subscription joins mCompositeSubscription.
        Subscription subscription = new StorageApi().getCustomerInfo(phone)
                .subscribe(
                        newSubscriber(
                                new Action1<JSONObject>() {
                                    @Override
                                    public void call(JSONObject jsonObject) {
                                        handleResult(jsonObject);
                                    }

                                    public void handleResult(JSONObject result) {
                                        if (result != null && result.containsKey("tag")) {
                                            currentCustomer = new CustomerInfo();
                                            currentCustomer.setId(result.getString("id"));
                                            currentCustomer.setName(CmIdCodec.decode(result.getString("name")));
                                            currentCustomer.setPhone(CmIdCodec.decode(result.getString("phone")));
                                            currentCustomer.setNote(CmIdCodec.decode(result.getString("note")));
                                            currentCustomer.setTag(result.getInteger("tag"));
                                            refreshCustomerName();
                                        }
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    //刷新客户名称显示
    private void refreshCustomerName() {
        tv_storage_scan_phone_user.setVisibility(View.VISIBLE);
        // Without a name, the label shows new or existing customer depending on whether an id
        // exists. With a name, the background drawable is chosen by tag 0, 1, 2 or any other
        // value, and the plain name is then replaced by an underlined white span.
        if (TextUtils.isEmpty(currentCustomer.getName())) {
            tv_storage_scan_phone_user.setText(TextUtils.isEmpty(currentCustomer.getId()) ? "新客户" : "老客户");
            tv_storage_scan_phone_user.setBackground(getResources().getDrawable(TextUtils.isEmpty(currentCustomer.getId()) ? R.drawable.shape_light_green : R.drawable.shape_light_gray));
        } else {
            tv_storage_scan_phone_user.setText(currentCustomer.getName());
            if (currentCustomer.getTag() == 0) {
                tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_greay15));
            } else if (currentCustomer.getTag() == 1) {
                tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_red1));
            } else if (currentCustomer.getTag() == 2) {
                tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_yellow1));
            } else {
                tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_green));
            }
            tv_storage_scan_phone_user.setText(new SpanUtils().append(currentCustomer.getName()).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.white)).create());
        }
    }

    //***** 底部弹窗
    private void showCustomerDialog(final String phone) {
        // Each call toggles the dialog: while none shows it builds and shows one, while it shows
        // it dismisses it and drops it, so it is rebuilt on the next open.
        if (customerPopup == null || !customerPopup.isShowing()) {
            customerPopup = new ContactEditDialog(mContext);
            if (customerPopup.isShowing()) {
                customerPopup.dismiss();
            } else {
                customerPopup.showPopupWindow();
            }
            // With no known customer, one is created for this phone so updateCustomerName has an
            // object to send; the name input starts empty.
            if (currentCustomer == null) {
                currentCustomer = new CustomerInfo();
                currentCustomer.setPhone(phone);
                customerPopup.getNameInput().setText("");
            } else {
                customerPopup.getNameInput().setText(CmIdCodec.decode(currentCustomer.getName()));
            }

            // Each tag button saves only when a name has been typed: red sends tag 1, yellow 2 and
            // normal 0.
            customerPopup.setOnTagSelectListener(new ContactEditDialog.ContactEditListener() {
                @Override
                public void onRedTag() {
                    if (!TextUtils.isEmpty(customerPopup.getNameInput().getText())) {
                        updateCustomerName(customerPopup.getNameInput().getText().toString(), phone, 1);
                    }
                }

                @Override
                public void onYellowTag() {
                    if (!TextUtils.isEmpty(customerPopup.getNameInput().getText())) {
                        updateCustomerName(customerPopup.getNameInput().getText().toString(), phone, 2);
                    }
                }

                @Override
                public void onNormalTag() {
                    if (!TextUtils.isEmpty(customerPopup.getNameInput().getText())) {
                        updateCustomerName(customerPopup.getNameInput().getText().toString(), phone, 0);
                    }
                }
            });
        } else {
            customerPopup.dismiss();
            customerPopup = null;
        }
    }

    /**
     * 联系人修改→保存客户信息的修改
     */
    private void updateCustomerName(String name, String phone, final int tag) {

        // Rejects an empty name or a missing customer. After that the customer's phone is set to
        // the dialog's phone and the update is sent.
        if (TextUtils.isEmpty(name)) {
            showToast("联系人姓名不能为空！");
            return;
        } else if (currentCustomer == null) {
            showToast("数据异常，请重新编辑！");
            return;
        }

        currentCustomer.setPhone(phone);
        pushCustomerUpdate(currentCustomer, name, tag);
    }

    private void pushCustomerUpdate(final CustomerInfo customer, final String customerName, final int tag) {

        // Sends id, phone, the new name, the decoded note and the tag. On reply the customer takes
        // a returned id and the local name and tag, and the label is redrawn with the same
        // tag-to-background mapping as refreshCustomerName.
        showProgressDialog("正在更新...");
        Subscription subscription = new StorageApi()
                .updateCustomer(customer.getId(),
                        customer.getPhone(),
                        customerName,
                        CmIdCodec.decode(customer.getNote()),
                        tag,
                        "")
                .subscribe(
                        newSubscriber(
                                new Action1<JSONObject>() {
                                    @Override
                                    public void call(JSONObject jsonObject) {
                                        handleResult(jsonObject);
                                    }

                                    public void handleResult(JSONObject result) {
                                        if (result.containsKey("id")) {
                                            customer.setId(result.getString("id"));
                                        }
                                        customer.setName(customerName);
                                        customer.setTag(tag);

                                        tv_storage_scan_phone_user.setText(new SpanUtils().append(CmIdCodec.decode(customerName)).setUnderline().setForegroundColor(ContextCompat.getColor(mContext, R.color.white)).create());
                                        tv_storage_scan_phone_user.setVisibility(TextUtils.isEmpty(customerName) ? View.INVISIBLE : View.VISIBLE);

                                        if (tag == 0) {
                                            tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_greay15));
                                        } else if (tag == 1) {
                                            tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_red1));
                                        } else if (tag == 2) {
                                            tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_yellow1));
                                        } else {
                                            tv_storage_scan_phone_user.setBackground(getResources().getDrawable(R.drawable.shape_light_green));
                                        }

                                        showToast("更新成功！");
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    private boolean saveIfComplete() {
        boolean saved = false;

        String pickCode = waybillItem.getPickCode();
        String phone = waybillItem.getPhone();
        String waybillNumber = waybillItem.getWaybill();

        // In one-by-one and voice modes, a missing phone or waybill counts as done with nothing to
        // save. Otherwise the result says whether the record passed validation and was saved, and
        // a saved record restores the default pick code.
        if (!TextUtils.isEmpty(scanMode) && ("one_by_one".equals(scanMode) || "scan_voice".equals(scanMode))) {
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(waybillNumber)) {
                saved = true;
            } else {
                saved = submitWaybillIfValid(saved, pickCode, phone, waybillNumber);
                if (saved) {
                    // 保存后恢复默认取件码
                    setDefaultPickCode();
                }
            }

        } else if ("continue".equals(scanMode)) {
            // Continue mode returns true whether or not validation passed; a failing record only
            // shows its toast.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(waybillNumber)) {
                saved = true;
            } else {
                if (validateWaybillInput(pickCode, phone, waybillNumber)) {
                    savePendingWaybill(phone, waybillNumber, pickCode);
                    // 保存后恢复默认取件码
                    setDefaultPickCode();
                }
                saved = true;
            }
        }
        return saved;
    }

    /**
     * Returns the incoming flag unchanged when validation fails.
     */
    private boolean submitWaybillIfValid(boolean saved, String pickCode, String phone, String waybillNumber) {
        if (validateWaybillInput(pickCode, phone, waybillNumber)) {
            savePendingWaybill(phone, waybillNumber, pickCode);
            saved = true;
        }
        return saved;
    }

    private boolean validateWaybillInput(String pickCode, String phone, String waybillNumber) {
        boolean e = false;
        // Checks in order and toasts the first failure: front phone field under 4 characters, or a
        // phone matching neither expression (a special phone skips the expression test); waybill
        // not matching waybillRegulation; empty pick code.
        if (et_storage_scan_phone_clip.getText().toString().trim().length() < 4 ||
                (!isSpecialPhone(phone) &&
                        !RegexUtils.isMatch(phoneRegexSecond, phone) && !RegexUtils.isMatch(phoneRegexFirst, phone))) {
            showToast("请输入11位手机号或电话号码");
        } else if (!Pattern.matches(waybillRegulation, waybillNumber)) {
            showToast("请输入10位以上运单号");
        } else if (TextUtils.isEmpty(pickCode)) {
            showToast("请输入不超过6位取件码");
        } else {
            e = true;
        }
        return e;
    }

    //*************** 其它页面切换
    private void openSmsActivity() {
        // Passes the data source to the SMS screen and closes this one.
        Intent smsActivityIntent = new Intent(mContext, StorageInSmsActivity2.class);
        smsActivityIntent.putExtra("data_sources", dataSource);
        startActivity(smsActivityIntent);
        finish();
    }

    private void startCameraPreview(SurfaceHolder surfaceHolder) {
        try {
            // With no camera, the driver is opened on this surface; otherwise the open camera is
            // attached to it. Any failure returns before a decode handler is created or the
            // preview starts.
            if (camera == null) {
                CameraManager.get().openDriver(surfaceHolder);
                camera = CameraManager.get().getCamera();
            } else {
                camera.setPreviewDisplay(surfaceHolder);
            }

        } catch (Exception e) {
            return;
        }
        if (captureHandler == null) {
            // Created only once; later surfaces reuse it.
            try {
                captureHandler = new CaptureActivityHandler(this, null, null, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CameraManager.get().startPreview();
    }

    //*****************SurfaceView区**************************


    /**
     * CaptureActivityHandler callback start bar code scan again
     */
    @Override
    public void restartPreviewAndDecode() {
        // Callback from the decode handler: it switches the viewfinder back to the barcode
        // rectangle and restarts barcode decoding. scanState goes back to 1 even when no handler
        // exists.
        if (captureHandler != null) {
            viewfinder_storage_in_scan.setFramingRect(framingRect);
            adjustPreviewOffset();
            captureHandler.startBarcodeScan();
        }
        scanState = 1;
    }

    protected void restartCapture() {
        // Clears the OCR overlay and resets the scan-type icon first. With a gun, only the gun
        // restarts and scanState is left as it was. With the camera, the preview restarts and
        // decoding is stopped and started again in barcode mode with framingRect.
        iv_current_scan_type.setImageResource(R.drawable.bg_scan_waybill);
        viewfinder_storage_in_scan.setBitmapAndError(null,null,null);

        if (gunEnabled) {
            GunManager.getInstance().getScanner().startScan();
        } else {
            if (CameraManager.get() != null) {
                CameraManager.get().startPreview();
            }

            //重新开始调用
            if (captureHandler != null) {
                viewfinder_storage_in_scan.setFramingRect(framingRect);
                adjustPreviewOffset();
                captureHandler.stopScanning();
                captureHandler.startBarcodeScan();
            }
            scanState = 1;
        }
    }

    @Override
    public void drawViewfinder() {
        viewfinder_storage_in_scan.drawViewfinder();
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinder_storage_in_scan;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    //************************* 扫码停止**************************

    public void setPhoneAndRescan(String waybillNumber, String phone) {
        // Switches to phone capture, and does nothing while no camera is open. In split entry the
        // phone is divided at seven digits, e.g. "13812345678" becomes "1381234" and "5678".
        // Otherwise the field is written only when it differs, so an unchanged phone does not
        // rerun the watcher's lookups.
        if (camera != null) {
            if (fullPhoneInput) {
                et_storage_scan_phone_clip.setText(phone.length() > 7 ? phone.substring(0, 7) : phone);
                et_storage_scan_phone_last.setText(phone.length() > 7 ? phone.substring(7) : "");
            } else if (!phone.equals(et_storage_scan_phone_clip.getText().toString())) {
                et_storage_scan_phone_clip.setText(phone);
            }
            iv_storage_scan_phone_image.setVisibility(View.GONE);
            iv_current_scan_type.setImageResource(R.drawable.bg_scan_phone);
            viewfinder_storage_in_scan.setBitmapAndError(null, null, null);

            // The phone OCR restart waits 500 ms and uses defaultFramingRect, but scanState
            // becomes 2 at once, before the delay ends.
            uiHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            CameraManager.get().startPreview();
                            if (captureHandler != null) {
                                viewfinder_storage_in_scan.setFramingRect(defaultFramingRect);
                                adjustPreviewOffset();
                                captureHandler.stopScanning();
                                captureHandler.startPhoneScan();
                            }
                        }
                    },
                    500
            );
            scanState = 2;
            if (gunEnabled) {
                // With a gun connected, focus moves to the phone inputs.
                GunInputUtils.focusPhoneInputs(et_storage_scan_phone_last, et_storage_scan_phone_clip);
            }

        }
    }

    private void resetAfterSave() {
        // Clears the type and belong labels and the phone fields first. Clearing the phone field
        // runs its watcher with an empty value, which does not touch waybillItem, so the record's
        // phone is still there for the save below.
        tv_storage_scan_type_right.setText("");
        tv_storage_in_belongs.setText("");

        et_storage_scan_phone_clip.setText("");
        et_storage_scan_phone_last.setText("");

        String phone = waybillItem.getPhone();
        String waybillNumber = waybillItem.getWaybill();
        String pickCode = waybillItem.getPickCode();

        if (!(TextUtils.isEmpty(phone)) && !(TextUtils.isEmpty(waybillNumber)) && !(TextUtils.isEmpty(pickCode))) {
            // A phone is saved only if it has 9 or more characters or exactly 4. Example: 11
            // digits or "5678" are saved; a 7-digit front part is not.
            if (phone.length() >= 9 || phone.length() == 4) {
                savePendingWaybill(phone, waybillNumber, pickCode);
            }
        }

        // savePendingWaybill has already replaced waybillItem, so the note reset and
        // resetPhoneState act on the next parcel's record.
        setNoteText("");

        resetPhoneState();
    }

    private void continueOrReset() {
        // One-by-one clears everything and returns to waybill scanning. Continue mode resubmits
        // the current field values through handleWaybillScanned. Other modes do nothing here.
        if ("one_by_one".equals(scanMode)) {
            resetAll();
        } else if ("continue".equals(scanMode)) {
            String waybillNumber = et_storage_scan_waybill_clip.getText().toString();
            String phone = et_storage_scan_phone_clip.getText().toString();
            handleWaybillScanned(waybillNumber, phone);
        }
    }

    private void resetAll() {
        // Order matters: the save inside resetAfterSave reads waybillItem before clearInputs
        // empties the fields.
        resetAfterSave();
        clearInputs();
        restartScanning();
    }

    private void clearInputs() {
        // Clears the code input before the default code is written, then clears the phone and
        // waybill fields, which runs their watchers.
        if (pickCodeItem != null) {
            pickCodeItem.setPhone("");
            pickCodeItem.setWaybill("");
        }

        setDefaultPickCode();
        et_storage_scan_phone_clip.setText("");
        et_storage_scan_waybill_clip.setText("");
        tv_storage_scan_phone_user.setVisibility(View.INVISIBLE);
        iv_storage_scan_phone_image.setVisibility(View.GONE);
    }

    private void restartScanning() {
        rl_storage_in_waybill.setVisibility(View.VISIBLE);
        // Gun path: scanning restarts, and each barcode is wrapped in a ZXing Result (CODABAR
        // format, no bitmap) and passed to handleDecode, the same path camera scans take. The soft
        // keyboard is disabled and focus goes to the waybill field. scanState is not changed on
        // this path.
        if (gunEnabled) {
            GunManager.getInstance().getScanner().startScan();
            GunManager.getInstance().getScanner().setOnScanListener(
                    new OnGunScanListener() {
                        @Override
                        public void onScan(String barcode) {
                            Result zxingResult = new Result(barcode, null, null, BarcodeFormat.CODABAR);
                            handleDecode(zxingResult, null);
                        }
                    }
            );
            GunInputUtils.disableSoftInput((ViewGroup) getWindow().getDecorView());
            GunInputUtils.focusWaybillInput(et_storage_scan_waybill_clip);
        } else {
            // Camera path: the preview stops now and restartCapture runs 500 ms later.
            if (CameraManager.get() != null) {
                CameraManager.get().stopPreview();
            }

            uiHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            restartCapture();
                        }
                    },
                    500
            );
            scanState = 1;
        }
    }

    private void startCameraAndHandler() {
        // Registers this activity as the surface callback, so surfaceCreated later calls
        // startCameraPreview, and attaches the camera now if one is open. Only IOException is
        // caught here.
        try {
            CameraManager.init(getApplication(), cameraId);
            surfaceHolder.setFormat(PixelFormat.OPAQUE);
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            if (camera != null) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                camera = CameraManager.get().getCamera();
                if (camera != null) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new handler is stopped at once, so nothing is decoded until restartScanning or
        // setPhoneAndRescan picks barcode or phone mode.
        if (captureHandler == null) {
            try {

                captureHandler = new CaptureActivityHandler(this, null, null, false);
                captureHandler.stopScanning();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void savePendingWaybill(String phone, String waybillNumber, String pickCode) {
        // When a batch is pending, every earlier row with this phone gets times = repeatTimes and
        // is written back with insertOrReplaceInTx; then the list and flag are cleared. Example:
        // two earlier rows with repeatTimes 3 both become times 3, and the new row takes its times
        // from waybillItem (3 after onConfirmRepeat).
        if (timesPending && scanDataList != null && scanDataList.size() > 0) {
            for (ScanData data : scanDataList) {
                data.setTimes(repeatTimes);
            }
            // 更新手机号重复的批次
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(scanDataList);
            scanDataList.clear();
            timesPending = false;
        }

        // The saved copy takes its brand from the activity's brand object and everything else from
        // waybillItem. Afterwards the count is refreshed and waybillItem replaced, so note, type,
        // belong and SMS flag start fresh for the next parcel.
        WaybillPhoneItem item = new WaybillPhoneItem();
        item.setPhone(phone);
        item.setWaybill(waybillNumber);
        item.setPickCode(pickCode);
        item.setTimes(waybillItem.getTimes());
        item.setBrand(brand.getBrand());
        item.setBrandName(brand.getBrandName());
        item.setWaybillType(waybillItem.getWaybillType());
        item.setBelongs(waybillItem.getBelongs());
        item.setNote(waybillItem.getNote());
        item.setEnableSms(waybillItem.isEnableSms());

        saveScanData(item);

        finishedCount = queryTodayScanData().size();
        waybillItem = new WaybillPhoneItem();
        tv_storage_in_scan_more.setText("完成[" + finishedCount + "]");
    }

    @Override
    public Handler getPhoneHandler() {
        // No separate phone handler is provided; phone OCR also goes through captureHandler.
        return null;
    }


    //********************SurfaceHolder 区
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.i("tag", "surfaceview生成");
        // The flag stops a second surfaceCreated from starting the preview again until
        // surfaceDestroyed resets it.
        if (!surfaceReady) {
            surfaceReady = true;
            startCameraPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview and detaches the callbacks only while previewing; the camera itself
        // stays open until releaseCamera closes the driver.
        surfaceReady = false;
        if (camera != null) {
            LogUtils.i("tag", "surfaceview销毁，清空相机配置");
            if (camera != null) {
                if (CameraManager.get() != null && CameraManager.get().isPreviewing()) {
                    if (!CameraManager.get().isUseOneShotPreviewCallback()) {
                        camera.setPreviewCallback(null);
                    }
                    camera.stopPreview();
                    CameraManager.get().getPreviewCallback().setHandler(null, 0);
                    CameraManager.get().setPreviewing(false);
                }
            }
        }
    }

    private void loadBelongs() {
        // Each reply entry becomes an AccountBelong with cm_id and concat_name; null entries are
        // skipped.
        Subscription subscription = new StorageApi()
                .getAccountBelongs("2")
                .subscribe(
                        newSubscriber(
                                new Action1<JSONArray>() {
                                    @Override
                                    public void call(JSONArray jsonArray) {
                                        handleArray(jsonArray);
                                    }

                                    public void handleArray(JSONArray result) {
                                        if (result != null && result.size() > 0) {
                                            for (int i = 0; i < result.size(); i++) {
                                                JSONObject belongObj = result.getJSONObject(i);
                                                if (belongObj != null) {
                                                    AccountBelong belong = new AccountBelong();
                                                    belong.setCm_id(belongObj.getString("cm_id"));
                                                    belong.setConcat_name(belongObj.getString("concat_name"));
                                                    belongs.add(belong);
                                                }
                                            }
                                        }
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    // 查询单号状态与品牌
    private void queryWaybillBrand(final boolean manual, final String waybillNumber) {
        // The current brand is sent only for a manual query or in fixed-brand mode; otherwise ""
        // is sent. A failed request restarts waybill scanning through doOnError.
        Subscription subscription = new StorageApi()
                .checkWaybill(waybillNumber, (manual || brandSwitchOn) && brand != null ? brand.getBrand() : "")
                .doOnError(
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleError(throwable);
                            }

                            protected void handleError(Throwable error) {
                                restartScanning();
                            }
                        }
                )
                .subscribe(
                        newSubscriber(
                                new Action1<JSONObject>() {
                                    @Override
                                    public void call(JSONObject jsonObject) {
                                        handleResult(jsonObject);
                                    }

                                    public void handleResult(JSONObject result) {
                                        String phone = result.getString("phone");
                                        String stockStatus = result.getString("stockStatus");
                                        String brand_ = result.getString("brand");
                                        String brandName = result.getString("brand_cn");
                                        // The reply's brand replaces the local one unless the
                                        // brand is fixed or chosen by hand and is already set.
                                        // Example: auto mode always takes the server brand; fixed
                                        // mode with an empty brand takes it as well.
                                        if (!(brandSwitchOn || manual) || TextUtils.isEmpty(brand.getBrand())) {
                                            brand.setBrand(CmIdCodec.decode(brand_));
                                            brand.setBrandName(CmIdCodec.decode(brandName));
                                        }

                                        // "in" and "intercept" both play the error sound, clear
                                        // the waybill and start a new scan.
                                        if ("in".equals(stockStatus)) {
                                            playErrorSound();
                                            showToast("该包裹已入库！");
                                            et_storage_scan_waybill_clip.setText("");
                                            restartScanning();
                                            return;
                                        } else if ("intercept".equals(stockStatus)) {
                                            playErrorSound();
                                            showToast("该单号为拦截件,不能入库");
                                            et_storage_scan_waybill_clip.setText("");
                                            restartScanning();
                                            return;
                                        }
                                        // The collect-on-delivery test runs on the waybill itself,
                                        // before the "out" check, so such a parcel gets the
                                        // confirm dialog whatever its status. The left button ends
                                        // up clearing and rescanning, the right one continues.
                                        if (WaybillValidator.isCollectOnDelivery(waybillNumber)) {
                                            playErrorSound();
                                            // 代收货款件，确认是否入库
                                            afterConfirm(false, waybillNumber, phone, "代收货款",
                                                    "该包裹为代收货款，是否入库？", "不再入库", "继续入库");
                                            return;
                                        } else {
                                            // "out" is rejected the same way as "in".
                                            if ("out".equals(stockStatus)) {
                                                playErrorSound();
                                                showToast("该包裹已出库");
                                                et_storage_scan_waybill_clip.setText("");
                                                restartScanning();
                                                return;
                                            } else if ("notIn".equals(stockStatus) || "back".equals(stockStatus)) {
                                                if (!brandSwitchOn && "one_by_one".equals(scanMode) && UserUtils.isVoiceBroadcastEnabled("brand")) {
                                                    try {
                                                        // In auto-brand one-by-one mode with brand voice
                                                        // enabled, the brand code is looked up by reflection
                                                        // as the name of a raw sound resource; a code with
                                                        // no matching resource plays nothing.
                                                        int musicId = R.raw.class.getDeclaredField(brand.getBrand()).getInt(null);
                                                        playSound(musicId);
                                                    } catch (Exception e) {

                                                    }
                                                }

                                                // The server's phone is applied only when the field
                                                // is empty or already masked, so a phone the user
                                                // typed is kept.
                                                if (TextUtils.isEmpty(et_storage_scan_phone_clip.getText().toString()) || et_storage_scan_phone_clip.getText().toString().contains("*")) {
                                                    setPhoneMasked(brand.getBrand(), phone);
                                                }

                                                if (!TextUtils.isEmpty(phone)) {
                                                    iv_storage_input_phone_voice.cancelListening();
                                                }
                                                // Phone capture starts with "" so
                                                // handleWaybillScanned falls back to the current
                                                // field text.
                                                handleWaybillScanned(waybillNumber, "");
                                            }
                                        }
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    private void setPhoneMasked(String brand, String phone) {
        // Outside brand "ht", a masked phone like "138****5678" (a 1, two digits, four stars, four
        // digits) becomes fixed start "138" and fixed end "5678", and the user types the middle
        // four into the centred field. Any other value, or brand "ht", goes into the field as it
        // is.
        if (!"ht".equals(brand) && RegexUtils.isMatch("^[1]\\d{2}\\*{4}\\d{4}$", phone)) {
            maskedPhoneInput = true;
            int first = phone.indexOf("*");
            int last = phone.lastIndexOf("*");

            if (last + 1 < phone.length()) {
                tv_storage_phone_pre.setText(phone.substring(0, first));
                tv_storage_phone_last.setText(phone.substring(last + 1));

                et_storage_scan_phone_clip.setText("");
                et_storage_scan_phone_clip.setHint("");
                setPhoneGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                tv_storage_phone_pre.setText("");
                tv_storage_phone_last.setText("");
                et_storage_scan_phone_clip.setText(phone);
            }
        } else {
            maskedPhoneInput = false;
            tv_storage_phone_pre.setText("");
            tv_storage_phone_last.setText("");
            et_storage_scan_phone_clip.setText(phone);
        }
    }

    /**
     * 特殊手机号输入框设置居中
     */
    private void setPhoneGravity(int gravity) {
        et_storage_scan_phone_clip.setGravity(gravity);

        // Centring marks masked entry, so the special-phone view is shown only then.
        view_special_phone.setVisibility((Gravity.CENTER_HORIZONTAL == gravity) ? View.VISIBLE : View.GONE);
    }

    private void resetPhoneState() {
        // Resets the batch count, replaces the code input and clears masked and special state for
        // the next parcel; the code field itself is not regenerated here.
        waybillItem.setTimes(1);
        pickCodeItem = new PickcodeItem();
        tv_storage_phone_pre.setText("");
        tv_storage_phone_last.setText("");
        et_storage_scan_phone_clip.setText("");
        llBsSpecialPhone.setVisibility(View.GONE);
        maskedPhoneInput = false;
    }

    private void playErrorSound() {
        playSound(R.raw.a_ou);
        // Plays the error sound and vibrates for 500 ms.
        VibratorUtils.vibrate(mContext, 500);
    }


    private void searchCustomersByTail(String tailPhone) {
        Subscription subscription = new StorageApi()
                .searchCustomersByTail(tailPhone)
                .subscribe(
                        newSubscriber(
                                new Action1<JSONArray>() {
                                    @Override
                                    public void call(JSONArray jsonArray) {
                                        handleArray(jsonArray);
                                    }

                                    public void handleArray(JSONArray result) {
                                        // On matches, the keyboard closes and the list is refilled
                                        // and shown. With no match the list hides, a toast asks
                                        // for the full number, and the front field gets focus.
                                        if (result != null && result.size() > 0) {
                                            KeyboardUtils.hideSoftInput(et_storage_scan_phone_last);
                                            matchedCustomers.clear();
                                            for (int i = 0; i < result.size(); i++) {
                                                JSONObject personObj = result.getJSONObject(i);
                                                if (personObj != null) {
                                                    CustomerInfo customer = new CustomerInfo();
                                                    customer.setId(personObj.getString("id"));
                                                    customer.setName(personObj.getString("name"));
                                                    customer.setPhone(personObj.getString("phone"));
                                                    customer.setTag(personObj.getInteger("tag"));
                                                    matchedCustomers.add(customer);
                                                }
                                            }
                                            phoneAdapter.notifyDataSetChanged();
                                            rv_storage_phone_list.setVisibility(View.VISIBLE);
                                        } else {
                                            rv_storage_phone_list.setVisibility(View.GONE);
                                            showToast("暂无数据，请补全号码!");
                                            et_storage_scan_phone_clip.requestFocus();
                                        }
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    private void handleWaybillScanned(String waybillNumber, String phone) {
        // The brand is copied into the record first; then the waybill field is set, which runs its
        // watcher.
        waybillItem.setBrand(brand == null ? "" : brand.getBrand());
        et_storage_scan_waybill_clip.setText(waybillNumber);

        // Voice mode: later speech results go to the phone field (inputTarget 3), and listening
        // starts only if no phone has been entered yet.
        if (MODE_SCAN_VOICE == scanModeId) {
            inputTarget = 3;
            String phoneString = et_storage_scan_phone_clip.getText().toString();
            if (TextUtils.isEmpty(phoneString)) {
                iv_storage_input_phone_voice.startListening();
            }
        } else if ("continue".equals(scanMode)) {
            showToast("扫描成功，单号：" + waybillNumber);
            // Continue mode validates the whole form. On success it saves through resetAfterSave,
            // clears the fields and returns to phone capture, or to waybill scanning in split
            // entry.
            String message = validateSubmission();


            if (TextUtils.isEmpty(message)) {
                resetAfterSave();
                setDefaultPickCode();
                et_storage_scan_phone_clip.setText("");
                et_storage_scan_waybill_clip.setText("");
                CameraManager.get().stopPreview();

                if (fullPhoneInput) {
                    restartScanning();
                } else {
                    setPhoneAndRescan("", "");
                }
            } else {
                showToast(message);
            }
        } else {
            // One-by-one: show the brand, stop the preview and move to phone capture with the
            // given phone or, if that is empty, the current field text. Split entry goes back to
            // waybill scanning instead.
            if (!fullPhoneInput) {
                refreshBrandIcon();
                CameraManager.get().stopPreview();
                String phoneString = TextUtils.isEmpty(phone) ? et_storage_scan_phone_clip.getText().toString() : phone;
                setPhoneAndRescan(waybillNumber, phoneString);
            } else
                restartScanning();
        }
    }

    private void refreshBrandIcon() {
        // The brand icon is looked up by reflection as drawable "icon_" + code; if none exists,
        // the empty-brand icon is used. With no brand, the row hides unless fixed-brand mode is
        // on.
        if (brand != null && !TextUtils.isEmpty(brand.getBrand())) {
            rl_storage_in_waybill_brand.setVisibility(View.VISIBLE);
            try {
                Field field = R.drawable.class.getDeclaredField("icon_" + brand.getBrand());
                int brandImage = field.getInt(null);
                iv_storage_in_waybill_brand.setImageResource(brandImage);
            } catch (Exception e) {
                e.printStackTrace();
                iv_storage_in_waybill_brand.setImageResource(R.drawable.icon_empty_brand);
            }
            tv_storage_in_waybill_brand.setText(brand.getBrandName());
        } else {
            rl_storage_in_waybill_brand.setVisibility(brandSwitchOn ? View.VISIBLE : View.GONE);
            iv_storage_in_waybill_brand.setImageResource(R.drawable.icon_empty_brand);
            tv_storage_in_waybill_brand.setText(brand == null ? "无" : CmIdCodec.decode(brand.getBrandName()));
        }
    }

    private void afterConfirm(final boolean clearWaybill, final String waybillNumber, final String phone,
                              String title, String message, String btnLeft, String btnRight) {
        // The dialog cannot be cancelled, so one of the two buttons decides. The left button
        // inverts clearWaybill and the right keeps it; when called with false, left clears the
        // waybill and right continues.
        new CommonDialog
                .DialogBuilder()
                .setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setLeftButton(btnLeft,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                afterConfirm(!clearWaybill, waybillNumber, phone);
                            }
                        })
                .setRightButton(btnRight,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                afterConfirm(clearWaybill, waybillNumber, phone);
                            }
                        })
                .build(this)
                .show();
    }

    private void afterConfirm(boolean clearWaybill, String waybillNumber, String phone) {
        // true clears the waybill and rescans; false goes on to phone capture with the given phone
        // or the decoded text of the current phone field.
        if (clearWaybill) {
            et_storage_scan_waybill_clip.setText("");
            restartScanning();
        } else {
            handleWaybillScanned(waybillNumber, TextUtils.isEmpty(phone) ?
                    CmIdCodec.decode(et_storage_scan_phone_clip.getText().toString()) : phone);
        }
    }

    /**
     * 切换到逐个识别模式
     */
    public void switchToOneByOne() {
        String waybill = "";
        // In continue mode with no waybill but a code present, the code field is set to its own
        // text, which reruns its watcher and copies the code into waybillItem.
        if ("continue".equals(scanMode)) {
            waybill = et_storage_scan_waybill_clip.getText().toString();
            String pickCode = et_storage_scan_pickcode_clip.getText().toString();
            if (TextUtils.isEmpty(waybill) && !TextUtils.isEmpty(pickCode)) {
                et_storage_scan_pickcode_clip.setText(pickCode);
            }
        }
        // Already in one-by-one: nothing changes. With a decode handler the fields are cleared and
        // the preview restarts; without one the preview stops and waybill scanning restarts. Both
        // paths set scanMode to "one_by_one", including when voice entry was picked in the mode
        // grid.
        if ("one_by_one".equals(scanMode)) {
            LogUtils.i("tag", "继续保留当前逐个识别模式");
            return;
        } else if (captureHandler != null) {
            scanMode = "one_by_one";
            et_storage_scan_waybill_clip.setText("");
            et_storage_scan_phone_clip.setText("");
            CameraManager.get().startPreview();
        } else {
            scanMode = "one_by_one";
            if (CameraManager.get() != null) {
                CameraManager.get().stopPreview();
            }
            restartScanning();
        }
    }

    /**
     * 切换到连续识别模式
     */
    public void switchToContinue() {

        // Leaving one-by-one with phone, waybill and code all filled saves the record first
        // through resetAfterSave.
        if ("one_by_one".equals(scanMode)) {
            if (iv_storage_scan_phone_image.isShown()) {
                iv_storage_scan_phone_image.setVisibility(View.GONE);
            }
            String phone = et_storage_scan_phone_clip.getText().toString();
            String waybill = et_storage_scan_waybill_clip.getText().toString();
            String pickCode = et_storage_scan_pickcode_clip.getText().toString();

            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(waybill) && !TextUtils.isEmpty(pickCode)) {
                resetAfterSave();
                setDefaultPickCode();
            }
        }

        // Same structure as switchToOneByOne, except that without a handler it clears the fields
        // and goes straight to phone capture.
        if ("continue".equals(scanMode)) {
            LogUtils.i("scanModeThree", "继续保留当前连续识别模式");
            return;
        } else if (captureHandler != null) {
            scanMode = "continue";
            et_storage_scan_waybill_clip.setText("");
            et_storage_scan_phone_clip.setText("");
            CameraManager.get().startPreview();
        } else {
            scanMode = "continue";
            if (CameraManager.get() != null) {
                CameraManager.get().stopPreview();
            }
            et_storage_scan_waybill_clip.setText("");
            et_storage_scan_phone_clip.setText("");
            setPhoneAndRescan("", "");
        }
    }

    @OnClick(
            {
                    R.id.iv_storage_in_scan_back,
                    R.id.rl_storage_scan_type,
                    R.id.rl_storage_in_belongs,
                    R.id.iv_delete_scan_waybill,
                    R.id.tv_storage_in_waybill_rescan,
                    R.id.iv_storage_in_scan_stoch,
                    R.id.rl_storage_in_waybill_brand,
                    R.id.ll_waybill_brand_auto,
                    R.id.tv_storage_in_scan_more,
                    R.id.iv_delete_scan_phone,
                    R.id.tv_storage_in_phone_rescan,
                    R.id.tv_storage_in_phone_last,
                    R.id.tv_storage_scan_phone_user,
                    R.id.cl_storage_pickcode,
                    R.id.et_storage_scan_pickcode_clip,
                    R.id.tv_storage_in_pickcode_type,
                    R.id.tv_storage_in_scan_desc,
                    R.id.cl_storage_scan_data,
                    R.id.rl_storage_in_scan_other,
                    R.id.tv_storage_in_scan_note,
                    R.id.tv_storage_in_continue_scan,
                    R.id.iv_bs_special_phone//特殊手机号提示
            }
    )
    public void onClick(View view) {
        // Validation runs on every click, though only the completion and continue buttons use its
        // message.
        String message = validateSubmission();
        switch (view.getId()) {
            case R.id.iv_storage_in_scan_back:
                onBackPressed();
                break;
            case R.id.tv_storage_in_scan_desc:
                toggleScanModePopup();
                break;
            case R.id.iv_storage_in_scan_stoch:
                //开启闪光灯
                if (CameraManager.get() != null) {
                    ivStorageInScanStoch.setSelected(CameraManager.get().toggleFlashlight());
                } else {
                    ivStorageInScanStoch.setSelected(false);
                }
                break;

            case R.id.tv_storage_in_scan_more:// 完成
                // Checks run in order: a duplicate pick code blocks first; then a waybill already
                // stored is cleared; otherwise continueAfterInput decides whether to save and
                // leave.
                if (countDuplicatePickCodes() > 0) {
                    showToast("取件码重复，请重新设置取件码！");
                } else {
                    if (isWaybillDuplicate(et_storage_scan_waybill_clip.getText().toString())) {
                        et_storage_scan_waybill_clip.setText("");
                        showToast("单号重复，请重新输入！");
                    } else {
                        continueAfterInput(message);
                    }
                }
                break;
            case R.id.ll_waybill_brand_auto:
                StatisticsUtils.onEvent(mContext, "storage_in_brand_fixed", "brand_fixed_status", "入库_自动识别品牌");

                // brandSwitchOn true means the brand is fixed. Continue mode refuses to turn it
                // off and switches it back on with a toast; otherwise refreshBrandSwitch clears
                // the brand when no waybill is entered and updates the icon.
                brandSwitchOn = !brandSwitchOn;
                if ("continue".equals(scanMode) && !brandSwitchOn) {
                    brandSwitchOn = true;
                    showToast("连续扫描模式不支持自动品牌!");
                } else {
                    refreshBrandSwitch();
                }
                rl_storage_in_waybill_brand.setVisibility(brandSwitchOn ? View.VISIBLE : View.GONE);
                break;
            case R.id.cl_storage_scan_data://隐藏匹配的手机号列表
                if (rv_storage_phone_list.getVisibility() == View.VISIBLE) {
                    rv_storage_phone_list.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_storage_in_phone_rescan:
                rescanPhone();
                break;
            case R.id.tv_storage_in_phone_last:
                // Switches the entry style. In continue mode, split entry returns to waybill
                // scanning and plain entry to phone capture. The front field's limit becomes 7 or
                // 11, and both phone fields are cleared.
                fullPhoneInput = !fullPhoneInput;
                if ("continue".equals(scanMode) && fullPhoneInput) {
                    rescanWaybill();
                } else if ("continue".equals(scanMode) && !fullPhoneInput) {
                    setPhoneAndRescan("", "");
                }
                et_storage_scan_phone_clip.setFilters(new InputFilter[]{new InputFilter.LengthFilter(fullPhoneInput ? 7 : 11)});
                resetPhoneInputs();
                break;
            case R.id.tv_storage_scan_phone_user:
                // Editing needs a phone in the record, which the watcher sets only for a complete
                // phone.
                if (waybillItem != null && !TextUtils.isEmpty(waybillItem.getPhone())) {
                    showCustomerDialog(waybillItem.getPhone());
                }
                break;

            case R.id.iv_delete_scan_phone:
                // Hides the special-phone tip, clears the phone state through resetPhoneInput and
                // resets the label text.
                llBsSpecialPhone.setVisibility(View.GONE);
                resetPhoneInput();
                tv_storage_scan_phone_user.setText("新客户");
                break;
            case R.id.tv_storage_in_waybill_rescan:
                // 重新扫描单号
                rescanWaybill();
                // refreshFramingRect acts only when scanState is 1, which restartScanning sets at
                // once on the camera path, so the barcode rectangle is applied right after the
                // rescan.
                refreshFramingRect();
                break;
            case R.id.rl_storage_in_waybill_brand:
                // 手动选择品牌
                showBrandPopup();
                break;
            case R.id.iv_delete_scan_waybill:
                et_storage_scan_waybill_clip.setText("");
                break;
            case R.id.cl_storage_pickcode:
                openPickCodeActivity();
                break;
            case R.id.et_storage_scan_pickcode_clip:
                openPickCodeActivity();
                break;
            case R.id.tv_storage_in_pickcode_type:
                // The next decoded barcode fills the pick-code field.
                pickCodeTyping = true;
                restartScanning();
                break;
            case R.id.iv_bs_special_phone:
                llBsSpecialPhone.setVisibility(View.GONE);
                // Hides the tip and turns it off in preferences for later phones too.
                UserUtils.setSpecialPhoneTipEnabled(false);
                break;
            case R.id.rl_storage_in_scan_other:
                // Expands or collapses the extra-info section and recomputes the barcode
                // rectangle, since the bottom panel's height changes.
                otherInfoExpanded = !otherInfoExpanded;
                refreshOtherInfo();
                refreshFramingRect();
                break;
            case R.id.rl_storage_in_belongs:
                showBelongPopup();
                break;
            case R.id.rl_storage_scan_type:
                showWaybillTypePopup();
                break;
            case R.id.tv_storage_in_scan_note:
                showNoteDialog();
                break;
            case R.id.tv_storage_in_continue_scan:
                // Continue button: a duplicate code blocks first. A valid form whose waybill is
                // already stored only shows a toast; voice mode saves and resets everything; other
                // modes go through continueOrReset. An invalid form shows its message and queries
                // a missing brand again. Both recognisers are released in every case.
                if (countDuplicatePickCodes() > 0) {
                    showToast("取件码重复，请重新设置取件码！");
                } else if (TextUtils.isEmpty(message)) {
                    if (isWaybillDuplicate(et_storage_scan_waybill_clip.getText().toString())) {
                        showToast("单号重复，请重新输入！");
                    } else if (MODE_SCAN_VOICE == scanModeId) {
                        resetAll();
                    } else {
                        continueOrReset();
                    }
                } else {
                    showToastAndQueryBrand(message);
                }
                stopVoiceInputs();
                break;
        }
    }

    private void resetPhoneInput() {
        // Clears every phone part and the masked state, resets the batch count, and regenerates
        // the code from a code input that has no phone.
        maskedPhoneInput = false;

        et_storage_scan_phone_clip.setText("");
        et_storage_scan_phone_last.setText("");
        setPhoneGravity(Gravity.LEFT);

        tv_storage_phone_pre.setText("");
        tv_storage_phone_last.setText("");

        if (pickCodeItem != null) {
            pickCodeItem.setPhone("");
        }
        waybillItem.setTimes(1);
        et_storage_scan_pickcode_clip.setText(PickCodeManager.generatePickCode(inSendSmsSource, pickCodeItem));
    }

    private void openPickCodeActivity() {
        // Rule editing is allowed only while no rows are stored for this user and source; the
        // result comes back through onActivityResult with REQUEST_PICK_CODE.
        List<ScanData> datas = queryTodayScanData();
        Intent intent = new Intent(this, PickCodeActivity.class);
        intent.putExtra("source", inSendSmsSource);
        intent.putExtra("ruleEnable", datas == null || datas.size() <= 0);
        startActivityForResult(intent, REQUEST_PICK_CODE);
    }

    private void stopVoiceInputs() {
        // Releases both recognisers so neither mic keeps listening after the continue button.
        iv_storage_input_phone_voice.releaseRecognizer();
        iv_storage_input_waybill_voice.releaseRecognizer();
    }

    @Override
    public void onBackPressed() {
        // The exit confirm appears only when rows are stored and the screen was opened with
        // "isScanViewPush" set to "1". Otherwise "PostSmsWillComeBackFromNative" is emitted and
        // the activity closes.
        if (queryTodayScanData() != null && queryTodayScanData().size() > 0 && "1".equals(getIntent().getStringExtra("isScanViewPush"))) {
            showExitConfirm();
        } else {
            ReactViewActivity.emitEvent("PostSmsWillComeBackFromNative", "");
            finish();
        }
    }

    public static void emitRnEvent(String event, String data) {
        ReactViewActivity.emitEvent(event, data);
    }

    private void showToastAndQueryBrand(String message) {
        // Covers a form that failed only because no brand is set: with a waybill present and no
        // brand, the status query runs again.
        showToast(message);
        String waybillNumber = et_storage_scan_waybill_clip.getText().toString();
        if ((brand == null || TextUtils.isEmpty(brand.getBrand())) && !TextUtils.isEmpty(waybillNumber)) {
            queryWaybillBrand(false, waybillNumber);
        }
    }

    private void continueAfterInput(String message) {
        // Valid form: save through saveIfComplete and leave when it returns true. Invalid, but
        // with no waybill or no phone (masked start plus front field): leave without saving.
        // Otherwise show the reason and query the brand again.
        if (TextUtils.isEmpty(message)) {
            if (saveIfComplete()) {
                finishOrReturn();
            }
        } else if (TextUtils.isEmpty(et_storage_scan_waybill_clip.getText()) || TextUtils.isEmpty(tv_storage_phone_pre.getText().toString() + et_storage_scan_phone_clip.getText())) {
            finishOrReturn();
        } else {
            showToastAndQueryBrand(message);
        }
    }

    private void showNoteDialog() {
        // Notes are limited to 20 characters and prefilled from the record; saving stores them
        // through setNoteText.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_waybill_number_import, null);
        final EditText etImport = (EditText) view.findViewById(R.id.et_import_waybill_number);
        etImport.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etImport.setHint("不超过20字 可复制粘贴");
        etImport.setText(StringUtils.null2Length0(waybillItem.getNote()));

        new CommonDialog.DialogBuilder()
                .setTitle("编辑备注")
                .setContentView(view)
                .setCancelable(false)
                .setLeftButton("保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                setNoteText(etImport.getText().toString());
                            }
                        })
                .setRightButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .build(this).show();
    }

    private void setNoteText(String note) {
        // The record gets the decoded note while the label shows the text as typed; the edit icon
        // is shown only while the note is empty.
        waybillItem.setNote(CmIdCodec.decode(note));
        tv_storage_in_scan_note.setText(TextUtils.isEmpty(note) ? "点击添加备注" : ("备注：" + note));
        tv_storage_in_scan_note.setCompoundDrawablesWithIntrinsicBounds(
                TextUtils.isEmpty(note) ? getResources().getDrawable(R.drawable.icon_modify_gray) : null,
                null, null, null);
    }

    /**
     * 退出前确认是否保留已扫数据
     */
    private void showExitConfirm() {
        // Both choices emit "scanQuit" and close the screen. "清除" first deletes every row stored
        // for this user and source, while "保存" keeps them.
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("即将退出该页面，是否保存数据")
                .setLeftButton("保存",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ReactViewActivity.emitEvent("scanQuit", "");
                                finish();
                            }
                        })
                .setRightButton("清除",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearScanData();
                                dialog.dismiss();
                                ReactViewActivity.emitEvent("scanQuit", "");
                                finish();
                            }
                        })
                .build(this)
                .show();
    }


    //底部弹窗处理区
    private void showWaybillTypePopup() {
        // One popup entry per package type, in array order.
        List<BottomPopItem> items = new ArrayList<>();
        for(int i=0;i<waybillTypes.length;i++){
            BottomPopItem item=new BottomPopItem();
            item.setContent(waybillTypes[i]);
            items.add(item);
        }
        showBottomPopup("chooseWaybillType","选择包裹类型","", items);
    }

    private void showBelongPopup() {
        // One entry per loaded belong, in list order; the subtitle tells the user where these
        // entries are maintained.
        List<BottomPopItem> items = new ArrayList<>();
        for(AccountBelong belong:belongs){
            BottomPopItem item=new BottomPopItem();
            item.setContent(belong.getConcat_name());
            items.add(item);
        }
        showBottomPopup("chooseBelong","选择快递归属","该信息可在数据授权和数据同步中维护",items);
    }

    private void showBrandPopup() {
        showProgressDialog("正在加载快递品牌...");
        // Entries missing "brand" or "brand_en" are dropped. "brand" becomes the label, and
        // "brand_en" becomes the tag and the icon name "icon_<code>.png". The list is rebuilt on
        // each call before the popup opens.
        Subscription subscription = new StorageApi().getBrandList()
                .subscribe(
                        newSubscriber(
                                new Action1<JSONArray>() {
                                    @Override
                                    public void call(JSONArray jsonArray) {
                                        handleArray(jsonArray);
                                    }

                                    public void handleArray(JSONArray array) {
                                        brandItems.clear();
                                        if (array != null) {
                                            for (int counter = 0; counter < array.size(); counter++) {
                                                BottomPopItem item=new BottomPopItem();
                                                JSONObject brand = array.getJSONObject(counter);
                                                String brandName = brand.getString("brand");
                                                String brandId = brand.getString("brand_en");
                                                if (!TextUtils.isEmpty(brandId) && !TextUtils.isEmpty(brandName)) {
                                                    item.setContent(brandName);
                                                    item.setIcon("icon_"+brandId+".png");
                                                    item.setTag(brandId);
                                                    brandItems.add(item);
                                                }
                                            }
                                        }
                                        showBottomPopup("chooseBrand","选择快递公司","我的-品牌管理中可添加快递品牌",brandItems);
                                    }
                                })
                );
        mCompositeSubscription.add(subscription);
    }

    private void showBottomPopup(final String action, String title, String description, List<BottomPopItem> items) {
        // Built only when no popup exists, and the dismiss listener sets it back to null, so the
        // next call rebuilds it with its own action. Calling while it is showing closes it
        // instead.
        if (bottomPopup == null) {
            bottomPopup = new ScanStatusView(this, title, description,items,
                    new ScanStatusView.PopupActionListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            bottomPopup.dismiss();
                            if ("chooseWaybillType".equals(action)) {
                                tv_storage_scan_type_right.setText(waybillTypes[position]);
                                waybillItem.setWaybillType(waybillTypes[position]);
                            } else if ("chooseBrand".equals(action)) {
                                // Switching to a different brand code resets a masked phone, or
                                // one containing "*", because masking depends on the brand. The
                                // brand is then set and the icon refreshed, and a waybill longer
                                // than 8 characters is queried again as a manual choice.
                                if(position>=brandItems.size()){
                                    return;
                                }
                                BottomPopItem item=brandItems.get(position);
                                //品牌切换时，模糊手机号需要清空重新输入
                                String phone = StringUtils.null2Length0(et_storage_scan_phone_clip.getText().toString());
                                String prePhone = tv_storage_phone_pre.getText().toString();
                                if (item != null && !TextUtils.isEmpty(waybillItem.getBrand()) && !waybillItem.getBrand().equals(item.getTag()) &&
                                        (!TextUtils.isEmpty(prePhone) || phone.contains("*"))) {
                                    llBsSpecialPhone.setVisibility(View.GONE);
                                    resetPhoneInput();
                                    waybillItem.setPhone("");
                                }

                                brand.setBrand(item == null ? "" : item.getTag());
                                brand.setBrandName(item == null ? "" : item.getContent());
                                waybillItem.setBrand(item == null ? "" : item.getTag());
                                //品牌设置显示
                                refreshBrandIcon();
                                //更新品牌后重新查询单号
                                String waybillNumber = et_storage_scan_waybill_clip.getText().toString();
                                if (!TextUtils.isEmpty(waybillNumber) && waybillNumber.length() > 8) {
                                    queryWaybillBrand(true, waybillNumber);
                                }
                            } else if ("chooseBelong".equals(action)) {
                                // The belong label shows the name, while the record stores the
                                // cm_id.
                                if(position>=belongs.size()){
                                    return;
                                }
                                AccountBelong belong=belongs.get(position);
                                tv_storage_in_belongs.setText(belong == null ? "" : belong.getConcat_name());
                                waybillItem.setBelongs(belong==null?"":belong.getCm_id());
                            }
                        }
                    });
        }
        bottomPopup.setOnDismissListener(
                new BasePopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        bottomPopup = null;
                    }
                }
        );
        if (bottomPopup.isShowing()) {
            bottomPopup.dismiss();
        } else {
            bottomPopup.showPopupWindow();
        }
    }

    //********************other
    private void refreshOtherInfo() {
        // Shows or hides the extra-info section; the belong arrow and clickability depend on
        // whether any belongs are loaded.
        rl_storage_in_scan_other_info.setVisibility(otherInfoExpanded ? View.VISIBLE : View.GONE);
        iv_storage_in_scan_other.setImageResource(otherInfoExpanded ? R.drawable.global_jiantou_up_gray : R.drawable.global_jiantou_down_gray);
        iv_storage_in_belong_right.setVisibility(belongs.size() > 0 ? View.VISIBLE : View.GONE);
        rl_storage_in_belongs.setClickable(belongs.size() > 0 ? true : false);
    }

    private void refreshBrandSwitch() {
        // In fixed-brand mode with no waybill the brand is cleared; the icon reflects the switch.
        if (brandSwitchOn) {
            if (TextUtils.isEmpty(et_storage_scan_waybill_clip.getText())) {
                brand.setBrand("");
                brand.setBrandName("");
            }
        }
        //品牌开关图标
        iv_waybill_brand_auto.setImageResource(brandSwitchOn ? R.drawable.switch_close1 : R.drawable.switch_open1);
    }

    private void resetPhoneInputs() {
        // Clears both phone fields and sets the label, tail field and hint for the current entry
        // style.
        et_storage_scan_phone_last.setText("");
        et_storage_scan_phone_clip.setText("");

        tv_storage_in_phone_last.setText(fullPhoneInput ? "全号码输入" : "后四位输入");
        view_storage_scan_phone_devider.setVisibility(fullPhoneInput ? View.VISIBLE : View.GONE);
        et_storage_scan_phone_last.setVisibility(fullPhoneInput ? View.VISIBLE : View.GONE);

        et_storage_scan_phone_clip.setHint(fullPhoneInput ? "前七位" : "请输入手机号");
    }

    private void toggleScanModePopup() {
        // On first use this builds a two-column grid of mode titles with descriptions. A choice
        // saves the mode ("scan_voice" for the second item, "one_by_one" otherwise), switches to
        // one-by-one scanning and updates the title. Later calls only toggle the popup and flip
        // the arrow icon.
        if (tablePopup == null) {
            for (int counter = 0; counter < tableTitles.length; counter++) {
                TableDataItem item = new TableDataItem();
                item.setContent(tableTitles[counter]);
                item.setDesc(tableDescs[counter]);
                tableItems.add(item);
            }
            tableAdapter = new TableGridAdapter(mContext, tableItems);

            View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_table_datas, null);
            GridView gridView = (GridView) contentView.findViewById(R.id.gv_table_datas);
            gridView.setNumColumns(2);
            gridView.setAdapter(tableAdapter);
            gridView.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 切换扫描模式
                            scanModeId = (position == 0) ? MODE_ONE_BY_ONE : MODE_SCAN_VOICE;
                            UserUtils.saveStorageScanMode(MODE_SCAN_VOICE == scanModeId ? "scan_voice" : "one_by_one");

                            switchToOneByOne();
                            viewfinder_storage_in_scan.setBitmapAndError(null,null,null);

                            tablePopup.dismissPopup();
                            tv_storage_in_scan_desc.setText(tableItems.get(position).getContent());
                        }
                    }
            );

            tablePopup = new DropdownPopup(mContext, contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false, true);
            tablePopup.setOnDismissListener(
                    new BasePopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //弹窗消失的时候，添加向下的箭头
                            tv_storage_in_scan_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
                        }
                    }
            );
            tablePopup.showBelow(rl_storage_in_scan_title);
            tv_storage_in_scan_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
        } else {
            if (tablePopup.isPopupShowing()) {
                tablePopup.dismissPopup();
                tv_storage_in_scan_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
            } else {
                tablePopup.showBelow(rl_storage_in_scan_title);
                tv_storage_in_scan_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
            }
        }
    }

    /**
     * 条码扫描结果处理
     *
     * @param rawResult 条码结果
     * @param bundle  扫码图片
     */
    @Override
    public void handleDecode(Result rawResult, Bitmap bundle) {
        // Plays a tone and stops the preview first; a failed stop is only logged.
        playSound(R.raw.ding);

        try{
            CameraManager.get().stopPreview();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        String pickCodeOrWaybill = rawResult.getText();

        // Pick-code scan: the text fills the code field. Continue mode returns to phone capture
        // with the current values; other modes return to waybill scanning with surfaceReady
        // cleared. The flag is reset afterwards.
        if (pickCodeTyping) {
            et_storage_scan_pickcode_clip.setText(pickCodeOrWaybill);
            if (scanModeId == MODE_CONTINUE) {
                setPhoneAndRescan(StringUtils.null2Length0(et_storage_scan_waybill_clip.getText().toString()),
                        StringUtils.null2Length0(et_storage_scan_phone_clip.getText().toString()));
            } else {
                restartScanning();
                surfaceReady = false;
            }
            pickCodeTyping = false; // 刷新取件码后，更改为非输入状态
        } else {
            // A valid waybill stops the gun. It is then rejected as a repeat if already stored;
            // otherwise it is kept in lastWaybill, so the focus listener does not query it again,
            // and sent for status and brand.
            if (WaybillValidator.isValidWaybill(rawResult)) {
                if (gunEnabled) {
                    GunManager.getInstance().getScanner().stopScan();
                }
                if (isWaybillDuplicate(pickCodeOrWaybill)) {
                    playSound(R.raw.a_ou);
                    showToast(getResources().getString(R.string.message_scan_repeat));
                    restartScanning();
                } else {
                    lastWaybill = pickCodeOrWaybill;
                    queryWaybillBrand(false, pickCodeOrWaybill);
                }

            } else {
                showToast("单号异常，请重新扫描！");
                restartScanning();
            }
        }
    }

    private boolean isWaybillDuplicate(String waybillNumber) {
        // Scans all rows for this user and source one by one. The argument must be non-null; rows
        // with a null waybill simply do not match.
        boolean e = false;
        List<ScanData> savedDatas = queryTodayScanData();
        for (ScanData temp : savedDatas) {
            if (waybillNumber.equals(temp.getWaybill())) {
                e = true;
                break;
            }
        }
        return e;
    }

    /**
     * 返回识别结果回调函数
     */
    @Override
    public void returnRecogedData(RecogResult phoneRec, Bitmap bitmap) {
        // Stores the result and bitmap in the shared holder. In one-by-one mode with recognised
        // text and a bitmap, the viewfinder draws the character boxes and error flags over the
        // image.
        OcrEngineHolder.recogResult = phoneRec;
        OcrEngineHolder.recogBitmap = bitmap;

        if (!"continue".equals(scanMode)) {
            if ("one_by_one".equals(scanMode)) {
                if (bitmap != null && phoneRec.text != null) {
                    viewfinder_storage_in_scan.setBitmapAndError(bitmap, RecogResultHelper.getCharRects(phoneRec), RecogResultHelper.getErrorFlags(phoneRec));
                }
            }
        }
        // No text: stay in phone capture with the default rectangle.
        if (phoneRec.text == null) {//如果没有识别结果
            iv_storage_scan_phone_image.setVisibility(View.GONE);
            if (captureHandler != null) {
                viewfinder_storage_in_scan.setFramingRect(defaultFramingRect);
                adjustPreviewOffset();
                captureHandler.startPhoneScan();
            }
            scanState = 2;
        } else {
            // Text starting with "1" and at least 11 characters long is cut to 11, e.g.
            // "138123456789" becomes "13812345678". The preview stops, masked state is cleared and
            // the field is set, which runs the watcher's lookup and duplicate checks. Anything
            // else keeps phone capture running.
            String mm = String.valueOf(phoneRec.text);
            //判断手机号码
            if (mm.startsWith("1") && mm.length() >= 11) {
                playSound(R.raw.phone_ding);
                if ("one_by_one".equals(scanMode) && bitmap != null) {
                }
                CameraManager.get().stopPreview();
                mm = mm.substring(0, 11);
                scannedPhone = mm;
                LogUtils.d(TAG, "--本次扫描模式--" + scanMode + "---扫描结果手机号---" + scannedPhone);
                tv_storage_phone_pre.setText("");
                tv_storage_phone_last.setText("");
                setPhoneGravity(Gravity.LEFT);
                et_storage_scan_phone_clip.setText(mm);
                OcrEngineHolder.decodeEnabled = true;
            } else {
                iv_storage_scan_phone_image.setVisibility(View.GONE);
                if (captureHandler != null) {
                    viewfinder_storage_in_scan.setFramingRect(defaultFramingRect);
                    adjustPreviewOffset();
                    captureHandler.startPhoneScan();
                }
                scanState = 2;
            }
        }
    }


    //*********** 入库操作
    private void applyLastItem() {
        // Runs only when a "lastItem" extra exists: the code input is replaced and a fresh code
        // generated. A "data_sources" extra also sets the source and shows the stored count.
        WaybillPhoneItem lastItem = (WaybillPhoneItem) getIntent().getSerializableExtra("lastItem");
        String datas = getIntent().getStringExtra("data_sources");

        if (lastItem != null) {
            pickCodeItem = new PickcodeItem();
            et_storage_scan_pickcode_clip.setText(PickCodeManager.generatePickCode(inSendSmsSource, pickCodeItem));
            if (!TextUtils.isEmpty(datas)) {
                dataSource = datas;
                //回显完成次数
                List<ScanData> datasToday = queryTodayScanData();
                tv_storage_in_scan_more.setText("完成[" + datasToday.size() + "]");
            }
        }
    }

    /**
     * 查询当前用户在当前数据来源下的扫码记录
     */
    private List<ScanData> queryTodayScanData() {
        // Returns an empty list when no user is logged in. The query filters on data source and
        // user id only; the stored scan date is not part of it.
        if (loginUser == null) {
            return new ArrayList<>();
        }
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao()
                .queryBuilder()
                .where(ScanDataDao.Properties.Type.eq(dataSource),
                        ScanDataDao.Properties.Uid.eq(loginUser.getId()))
                .list();
    }

    private List<ScanData> queryWaybillScans(String phone) {
        // Same filter as queryTodayScanData plus the phone; used by the repeat-phone check.
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao()
                .queryBuilder()
                .where(ScanDataDao.Properties.Type.eq(dataSource),
                        ScanDataDao.Properties.Uid.eq(loginUser.getId()),
                        ScanDataDao.Properties.Phone.eq(phone))
                .list();
    }

    private void clearScanData() {
        // Deletes every row returned by queryTodayScanData in one transaction.
        List<ScanData> datas = queryTodayScanData();
        if (datas != null && datas.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao()
                    .deleteInTx(datas);
        }
    }

    private void saveScanData(WaybillPhoneItem item) {
        // Stamps the row with the date as yyyy-MM-dd, the current time, the data source and the
        // user id. The brand fields come from the activity's brand object, not the item. The row
        // is inserted on its own.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String scandate = format.format(date);
        ScanData temp = new ScanData();
        temp.setPhone(item.getPhone());
        temp.setPickCode(item.getPickCode());
        temp.setWaybill(item.getWaybill());
        temp.setType(dataSource); // 数据来源
        temp.setUid(loginUser.getId()); // 添加了用户id
        temp.setScandate(scandate);
        temp.setScan_time(TimeUtils.getNowString());
        temp.setTimes(item.getTimes());

        temp.setBrand(CmIdCodec.decode(brand.getBrand()));
        temp.setBrandName(CmIdCodec.decode(brand.getBrandName()));
        temp.setWaybillType(CmIdCodec.decode(item.getWaybillType()));
        temp.setBelongs(CmIdCodec.decode(item.getBelongs()));
        temp.setNote(CmIdCodec.decode(item.getNote()));
        temp.setEnableSms(item.isEnableSms());
        LogUtils.d("scandata", "---缓存数据日期-" + scandate
                + "-电话号码-" + item.getPhone() + "-运单号-" +
                item.getWaybill() + "-取件码-" + item.getPickCode());
        PostHouseApplication.getInstance().getDaoSession().getScanDataDao()
                .insertInTx(temp); // 保存到数据库中去
    }

    private long countDuplicatePickCodes() {
        long duplicateCount = 0L;
        // Only "normal_add" and "shelves_add" count duplicates, and only when both phone and
        // waybill are entered. The "*n" suffix is removed first, so "B07*2" counts stored rows
        // with code "B07".
        if (("normal_add".equals(addMode) || "shelves_add".equals(addMode))//只有普通取件和货架取件码去重
                && !TextUtils.isEmpty(et_storage_scan_phone_clip.getText().toString().trim())
                && !TextUtils.isEmpty(et_storage_scan_waybill_clip.getText().toString().trim())) {
            String desPickCode = et_storage_scan_pickcode_clip.getText().toString();
            desPickCode = desPickCode.contains("*") ? desPickCode.substring(0, desPickCode.indexOf("*")) : desPickCode;
            duplicateCount = PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder()
                    .where(ScanDataDao.Properties.Type.eq(dataSource),
                            ScanDataDao.Properties.Uid.eq(loginUser.getId()),
                            ScanDataDao.Properties.PickCode.eq(desPickCode))
                    .count();
        }
        return duplicateCount;
    }

    /**
     * On the first resume, a "mode" extra prefills the waybill from the intent and goes straight
     * to phone scanning.
     * Otherwise continue mode, or a screen already in phone state, resumes phone scanning, and any
     * other case resumes waybill scanning.
     */
    private void restoreScanState() {
        // With no mode, nothing starts. Otherwise the camera and handler are set up, and the
        // completion button shows the count, or no number when the count is 0.
        if (!TextUtils.isEmpty(scanMode)) {
            //相机状态初始化
            startCameraAndHandler();
            finishedCount = queryTodayScanData().size();
            tv_storage_in_scan_more.setText(finishedCount > 0 ? "完成[" + finishedCount + "]" : "完成");
            tv_storage_in_scan_more.setVisibility(View.VISIBLE);
            if (hasModeExtra() && !modeWaybillApplied) {
                modeWaybillApplied = true;
                et_storage_scan_waybill_clip.setText(getIntent().getStringExtra("waybill"));
                setPhoneAndRescan(StringUtils.null2Length0(et_storage_scan_waybill_clip.getText().toString()), "");
            } else {
                if (scanModeId == MODE_CONTINUE || scanState == 2) {
                    setPhoneAndRescan(StringUtils.null2Length0(et_storage_scan_waybill_clip.getText().toString()),
                            StringUtils.null2Length0(et_storage_scan_phone_clip.getText().toString()));
                } else {
                    restartScanning();
                    // Cleared so the next surfaceCreated starts the preview again.
                    surfaceReady = false;
                }
            }
        }
    }

    //********************扫码变量
    private void setScanDescTitle(String title) {
        // Called from onCreate with the title of the chosen mode.
        tv_storage_in_scan_desc.setText(title);
        tv_storage_in_scan_desc.setBackgroundResource(R.drawable.shape_button_green1);
        tv_storage_in_scan_desc.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
    }

    //***************************生命周期**************************

    /**
     * Release the camera to save connection resources.
     */
    private void releaseCaptureHandler() {
        // Release on pause: quits the decode handler and stops the preview but keeps the driver
        // open so a resume can reattach; releaseCamera closes it on destroy.
        if (captureHandler != null) {
            try {
                captureHandler.quit();
            } catch (Exception e) {
                LogUtils.i("tag", e.getMessage());
            }
            captureHandler = null;
        }

        if (CameraManager.get() != null) {
            CameraManager.get().stopPreview();
        }
    }

    private void releaseCamera() {

        // Release on destroy: ends the shared recognition engine, quits the handler, turns off the
        // flash and resets its button, then closes the driver.
        if (OcrEngineHolder.recogEngine != null) {
            OcrEngineHolder.recogEngine.endEngine();
            OcrEngineHolder.recogEngine = null;
        }

        if (captureHandler != null) {
            try {
                captureHandler.quit();
            } catch (Exception e) {
                LogUtils.i("tag", e.getMessage());
            }
            captureHandler = null;
        }

        if (CameraManager.get() != null) {
            ivStorageInScanStoch.setSelected(false);
            CameraManager.get().turnOffFlashlight();
            CameraManager.get().closeDriver();
        }
    }


    private void rescanPhone() {
        // One-by-one and voice clear the phone and capture it again with the current waybill;
        // continue mode restarts phone capture with empty values.
        if ("one_by_one".equals(scanMode) || "scan_voice".equals(scanMode)) {
            et_storage_scan_phone_clip.setText("");
            iv_storage_scan_phone_image.setVisibility(View.GONE);
            CameraManager.get().startPreview();
            setPhoneAndRescan(et_storage_scan_waybill_clip.getText().toString(), "");
        } else if ("continue".equals(scanMode)) {
            setPhoneAndRescan("", "");
        }
    }

    private void rescanWaybill() {
        iv_storage_scan_phone_image.setVisibility(View.GONE);
        // Continue mode keeps the waybill text while rescanning; the other two modes clear it
        // first.
        if ("one_by_one".equals(scanMode)) {
            et_storage_scan_waybill_clip.setText("");
            restartScanning();
        } else if ("continue".equals(scanMode)) {
            restartScanning();
        } else if ("scan_voice".equals(scanMode)) {
            et_storage_scan_waybill_clip.setText("");
            restartScanning();
        }
    }

    private void finishOrReturn() {
        // SMS source: "isScanViewPush" equal to "0" emits the come-back event and closes. Any
        // other value opens "PostSmsPage" with this class as "path" and resets phone, waybill and
        // state so this screen is ready underneath. Other sources open StorageInSmsActivity2 when
        // launched from "MainActivity", and otherwise close.
        if ("storageSms".equals(dataSource)) {
            String isScanViewPush = getIntent().getStringExtra("isScanViewPush");
            if ("0".equals(isScanViewPush)) {
                emitRnEvent("PostSmsWillComeBackFromNative", "");
                finish();
            } else {
                HashMap<String, String> props = new HashMap<>();
                props.put("path", StorageInScanActivity.class.getName());
                props.put("isScanViewPush", "1");
                props.put("InStockSource", "InStockSourceMixed");

                ReactViewActivity.showRNView(this, "PostSmsPage", props);
                resetPhoneState();
                et_storage_scan_waybill_clip.setText("");
                tv_storage_scan_phone_user.setVisibility(View.GONE);
                scanState = 1;
            }
        } else {
            if ("MainActivity".equals(fromSource)) {
                openSmsActivity();
            } else {
                finish();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The brand switch and brand are saved on every pause so the next onCreate can restore
        // them; then the decode handler is released.
        UserUtils.saveSwitchState("storage_in_scan_brand_switch", brandSwitchOn);
        UserUtils.saveSwitchBrand("storage_in_scan_brand_switch", StringUtils.null2Length0(brand.getBrand()));
        UserUtils.saveSwitchBrandName("storage_in_scan_brand_switch", StringUtils.null2Length0(brand.getBrandName()));
        releaseCaptureHandler();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the gun listener so gun scans are no longer sent to this destroyed activity.
        if (gunEnabled) {
            GunManager.getInstance().getScanner().setOnScanListener(null);
        }
        releaseCamera();
    }

    @Override
    public void onRecognizeResult(String result, boolean typing) {
        super.onRecognizeResult(result, typing);
        // The recognised text is normalised and reduced to digits; an empty result is ignored.
        String pickCode = PickCodeUtils.normalizeSpeech(result);
        pickCode = PickCodeUtils.extractDigits(pickCode);

        if (!TextUtils.isEmpty(pickCode)) {
            // Phone targets: in split entry the digits are appended to the tail field. Otherwise
            // masked state is cleared, the digits are appended to the front field and the phone
            // mic stops. Waybill target: the digits are appended to the waybill field, with a
            // warning if that fragment alone matches a stored waybill.
            if (2 == inputTarget || MODE_SCAN_VOICE == inputTarget) {
                playSound(R.raw.phone_ding);
                if (et_storage_scan_phone_last.getVisibility() == View.VISIBLE) {
                    String originPhone = et_storage_scan_phone_last.getText().toString();
                    et_storage_scan_phone_last.setText(originPhone + pickCode);
                } else {
                    tv_storage_phone_pre.setText("");
                    tv_storage_phone_last.setText("");
                    setPhoneGravity(Gravity.LEFT);
                    String originPhone = et_storage_scan_phone_clip.getText().toString();
                    et_storage_scan_phone_clip.setText(originPhone + pickCode);

                    iv_storage_input_phone_voice.stopListening();
                }
            } else if (1 == inputTarget) {
                playSound(R.raw.ding);
                String waybillNumber = et_storage_scan_waybill_clip.getText().toString();
                if (isWaybillDuplicate(pickCode)) {
                    showToast("刚才扫过了~");
                }
                et_storage_scan_waybill_clip.setText(waybillNumber + pickCode);
                iv_storage_input_waybill_voice.stopListening();
            }
        }
    }

    @Override
    public void onRecognizeError(SpeechError result) {
        //录音错误回调
        switch (result.getErrorCode()) {
            // Only this error code shows its description; other codes are ignored.
            case 10118:// 录音失败
                showToast(result.getErrorDescription());
                break;
        }
    }

    @Override
    public void onEndOfSpeech() {
        super.onEndOfSpeech();
        //录音结束回调
    }

    @Override
    public void onDialogFragmentDismiss(boolean cancelled) {
        super.onDialogFragmentDismiss(cancelled);
        //语音录入对话框
        if (et_storage_scan_waybill_clip.hasFocus() && !TextUtils.isEmpty(et_storage_scan_waybill_clip.getText().toString())) {
            // When voice entry ends with the waybill field focused and filled, that waybill is
            // checked for status and brand.
            queryWaybillBrand(false, et_storage_scan_waybill_clip.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取件码设置页返回，刷新取件码规则
        if (requestCode == REQUEST_PICK_CODE && resultCode == RESULT_OK) {
            // The add mode is reread only when the rule page returned RESULT_OK.
            addMode = UserUtils.getPickCodeAddMode(inSendSmsSource);
        }

    }


    /**
     * 是否是ht品牌下xxx**xxxx的手机号
     */
    private boolean isSpecialPhone(String bufPhoneno) {
        // True only under brand "ht", for an 11-character value that starts with "1" and contains
        // "**". Example: "138**345678" under "ht" is special and skips phone validation.
        return "ht".equals(brand.getBrand()) &&
                bufPhoneno.length() == 11 &&
                bufPhoneno.startsWith("1") &&
                bufPhoneno.contains("**");
    }
}
