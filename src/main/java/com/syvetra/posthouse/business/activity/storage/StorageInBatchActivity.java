/*
 * Runs a batch check-in screen where the camera, the keyboard or speech fills one pending parcel
 * record (waybill number, phone, brand). Once that record is complete and accepted, a snapshot of
 * it goes to the top of a list that is persisted per logged-in user under the "InStockSourceBatch"
 * source. OCR callbacks from the scanning base class, speech results and a global layout listener
 * (which treats the keyboard closing as the end of manual entry) all feed
 * handleWaybillScan/handleWaybillInput or commitPhone, and these ask the presenter to check the
 * waybill or look up the customer. The presenter answers through onWaybillChecked,
 * applyCustomerName and onBrandListLoaded, which switch the scanner between waybill and phone
 * mode, open the duplicate-phone popup or post commitCurrentCode. mCurrentCode is the one mutable
 * record every path reads and writes, and mScanList is what the waybill, pick-code and
 * phone-repeat checks run against.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.listener.AccountBelongListener;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeActivity;
import com.syvetra.posthouse.business.activity.pickcode.PickCodeManager;
import com.syvetra.posthouse.business.activity.storage.contract.StorageInBatchContract;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageInBatchAdapter;
import com.syvetra.posthouse.business.activity.storage.presenter.StorageInBatchPresenter;
import com.syvetra.posthouse.business.activity.storage.cameraCategory.entry.RecBackEntry;
import com.syvetra.posthouse.business.entity.BottomPopItem;
import com.syvetra.posthouse.business.entity.EventBusNotificationBean;
import com.syvetra.posthouse.business.entity.EventBusOutLibraryCameraType;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.PickcodeItem;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.db.ScanDataDao2;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.CodUtil;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.ScanDataUtils;
import com.syvetra.posthouse.util.StatusBarUtil;
import com.syvetra.posthouse.util.TimeUtils2;
import com.syvetra.posthouse.util.ToastUtils2;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.VibratorUtils;
import com.syvetra.posthouse.util.dialog.ConfirmDialogHelper;
import com.syvetra.posthouse.util.dialog.ExpressBrandPicker;
import com.syvetra.posthouse.util.dialog.InputDialogHelper;
import com.syvetra.posthouse.view.ConfirmPopup;
import com.syvetra.posthouse.view.SpeechView;
import com.syvetra.posthouse.view.SwitchButton;
import com.valtetor.kdn.zxingocr.ocr.config.OcrEngineHolder;
import com.valtetor.kdn.zxingocr.scan.camera.CameraManager;
import com.valtetor.kdn.zxingocr.scan.view.ViewfinderView;
import com.mobilerecognition.engine.RecogEngine;
import com.mobilerecognition.engine.RecogResult;

import gen.greendao.bean.ScanData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class StorageInBatchActivity extends ScanLibraryActivity implements AccountBelongListener,StorageInBatchContract.StorageInBatchView {

	/**
	 * Viewfinder hints for the two scan modes; resumeScanning and the update*Viewfinder methods
	 * choose one from mScanningPhone.
	 */
	public static final String PHONE_SCAN_HINT = "   请扫描手机号";
	public static final String WAYBILL_SCAN_HINT = "   请扫描运单条码";
	/**
	 * Base delay in milliseconds for rescans: the voice path waits twice this (3000 ms), mode
	 * switches wait this minus 500 (1000 ms), and onScanStarted resizes the viewfinder after this
	 * delay.
	 */
	public static final int SCAN_DELAY_MS = 1500;
	public static final int MODE_WAYBILL = 0;
	public static final int MODE_PHONE = 1;
    /**
     * Views below are filled by ButterKnife from the ids in activity_storage_in_batch and are used
     * directly, without null checks, throughout.
     */
    @BindView(R.id.rv_recycleview)
    RecyclerView mReyclerView;
    @BindView(R.id.tv_pick_code)
    TextView mPickCode;
	@BindView(R.id.sv_waybill)
    SpeechView mSvWaybill;
    @BindView(R.id.sv_phone)
    SpeechView mSvPhone;
	@BindView(R.id.et_phone)
    EditText mEtPhone;
	/**
	 * Middle four digits of a privacy number; it is visible only while toggleLocalPhone(true) has
	 * hidden mEtPhone, and getLocalPhone joins it with the first and last parts.
	 */
	@BindView(R.id.et_local_phone_center)
	EditText mEtLocalPhoneCenter;
	@BindView(R.id.et_Waybill)
    EditText mEtWaybill;
	@BindView(R.id.root_view)
	RelativeLayout mRootView;
	@BindView(R.id.ll_batch_scan_detail)
	LinearLayout mBatchScanDetail;
    @BindView(R.id.iv_icon)
    ImageView mIvBrandIcon;
    @BindView(R.id.iv_icon_triangle)
    ImageView mIvIconTriangle;
    @BindView(R.id.tv_brand_text)
    TextView mTvBrandText;
    @BindView(R.id.iv_pick_code)
    ImageView mIvPickCode;
	@BindView(R.id.clean_waybill)
	ImageView mCleanWaybill;
	@BindView(R.id.clean_phone)
	ImageView mCleanPhone;
	@BindView(R.id.iv_scan_brand)
	ImageView mScanBrand;
	@BindView(R.id.iv_scan_phone)
	ImageView mScanPhone;

    @BindView(R.id.viewfinder_view)
    ViewfinderView mViewfinderView;
    @BindView(R.id.tv_title_desc)
    TextView mTitleDesc;
    @BindView(R.id.tv_title_submit)
    TextView mTitleSubmit;
    @BindView(R.id.iv_title_light)
    ImageView mTitleLight;
    @BindView(R.id.iv_title_back)
    ImageView mTitleBack;
	@BindView(R.id.switch_button)
	SwitchButton mSwitchButton;
	/**
	 * First three and last four digits set by showLocalPhone; toggleLocalPhone(false) clears both.
	 */
	@BindView(R.id.tv_local_phone_first)
	TextView mTvLocalPhoneFist;
	@BindView(R.id.tv_local_phone_last)
	TextView mTvLocalPhoneLast;

	/**
	 * Placeholder that the layout listener hides while the keyboard is up and shows again when it
	 * closes.
	 */
	@BindView(R.id.view_place)
	View mViewPlace;

    @BindView(R.id.scrollview_view)
	ScrollView mScrollView;

	private ConfirmDialogHelper mConfirmDialog;
	private StorageInBatchAdapter mAdapter;
	private InputDialogHelper mImportDialog;
	private ExpressBrandPicker mBrandPicker;
    private StorageInBatchPresenter mPresenter;

	/**
	 * True while the camera is in phone mode (capture mode 3), false in waybill mode (capture mode
	 * 1); startPhoneScan and startWaybillScan act only when this actually changes.
	 */
	private boolean mScanningPhone = false;
	/**
	 * Newest record first (rows are added at index 0); the adapter holds this same instance, so
	 * every change here must be followed by a notify call, and loadScanList refills it rather than
	 * replacing it.
	 */
	private ArrayList<ScanCode> mScanList = new ArrayList<>();
	/**
	 * The single in-progress record; it is never replaced, only mutated, so the list receives a
	 * copy from copyCurrentCode before resetCurrentCode clears it.
	 */
	private ScanCode mCurrentCode = new ScanCode();
	/**
	 * Runs the delayed commit, the click and voice throttles and the viewfinder resize; mUiHandler
	 * runs the delayed scan restarts. onDestroy clears both.
	 */
	private Handler mHandler = new Handler();

	private int mSpeechTarget = -1; // 语音输入目标：0=运单号,1=手机号

	/**
	 * When set, the matching update*Viewfinder method hides the viewfinder hint instead of showing
	 * the scan prompt.
	 */
	private boolean mWaybillLocked = false;
	private boolean mPhoneLocked = false;

	private int mKeyboardBaseHeight = Integer.MIN_VALUE; // 首次布局时可见区域的底部，用于判断软键盘是否弹出
	private boolean mResumed;
	/**
	 * Starts true so that, after the first layout pass records the baseline, the next pass with
	 * the keyboard down runs the "keyboard closed" branch once and sets up the inputs and
	 * scanning.
	 */
	private boolean mKeyboardShown = true; // 软键盘是否弹出
	/**
	 * Set by updateBrandState before loading the brand list, so onBrandListLoaded restores the
	 * saved brand instead of opening the picker.
	 */
	private boolean mPendingBrandInit = false; // 正在用已保存的品牌初始化，等待品牌列表返回

	/**
	 * Scopes every database call and the saved switch state to the logged-in user.
	 */
	private LoginUserInfo mLoginUser;

	/**
	 * Cached list for the picker; onBrandListLoaded always replaces it, and on the restore path
	 * leaves it empty, so the next requestBrandList loads it again.
	 */
	private ArrayList<BottomPopItem> mBrandList;

    /**
     * Set on keyboard close from which phone field is visible; applyCustomerName hides the
     * privacy-number fields only when this is false.
     */
    private boolean mUsingLocalPhone;
	private Handler mUiHandler = new Handler();

    /**
     * Both patterns are read once in onCreate and used by isLandlineValid and isPhoneValid.
     */
    private String mLandlineRegex;
    private String mMobileRegex;
    /**
     * Null when no duplicate-phone popup exists; its dismiss listener sets it back to null.
     */
    private ConfirmPopup mDuplicatePopup;

    /**
     * Set to "*N" when the duplicate popup is confirmed for the current record, and reset to empty
     * by generatePickCode whenever the code is new.
     */
    private String mRepeatSuffix = ""; // 同一手机号重复时显示的 "*N" 后缀
    private boolean mPhoneDupPending = false;           // 手机号和运单号同时输入时，先查运单，查完再处理手机号
    /**
     * Written only by generatePickCode; commitCurrentCode and both repeat-phone checks require it
     * to be true.
     */
    private boolean mNewPickCode;       // 当前取件码是否未与列表中的取件码重复
	private int mRepeatIndex = 0;
    /**
     * Set before a customer lookup for an edited row so applyCustomerName updates that row, then
     * reset there or when the edit dialog is cancelled.
     */
    private int mEditingIndex = -1;     // 列表中正在修改手机号的记录索引，未修改时为 -1

    /**
     * Entries live for 2000 ms; an entry that is present makes throttleClick or throttleBrandVoice
     * return false.
     */
    private Map<Integer, Integer> mScanTimesMap = new HashMap<>();
    private Map<String, Integer> mVoiceTimesMap = new HashMap<>();

	/**
	 * 软键盘状态监听：通过可见区域底部的变化判断软键盘弹出/收起。弹出时暂停扫描；
	 * 收起时恢复扫描并校验手动输入的运单号与手机号。
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// The visible frame's bottom moves up when the soft keyboard covers the window, so
			// comparing it with the first-pass bottom detects the keyboard.
			Rect r = new Rect();
			mRootView.getWindowVisibleDisplayFrame(r);
			// The first pass only records the baseline; for example a baseline of 1920 followed by
			// a bottom of 1100 is read as the keyboard opening.
			if (mKeyboardBaseHeight == Integer.MIN_VALUE) {
				mKeyboardBaseHeight = r.bottom;
				return;
			}
			// 页面不在前台时的布局变化不处理
			if (mResumed) {
				mRootView.getHeight();
				// Both branches test mKeyboardShown, so only the open and close edges act, and
				// repeated layouts in the same state do nothing.
				if (r.bottom < mKeyboardBaseHeight && !mKeyboardShown) { // 键盘弹出
					mKeyboardShown = true;
					// Passing false only hides the speech views and shows the clear buttons; it
					// does not clear the typed text.
					toggleWaybillInput(false);
					togglePhoneInput(false);
					// Warns when there is no brand and the saved switch is off, because a waybill
					// query needs a brand in that case.
					if ((mCurrentCode == null || TextUtils.isEmpty(mCurrentCode.getBrand()))
							&& !isSwitchSaved()) {
						ToastUtils2.show("请先选择品牌");
					}
					mViewPlace.setVisibility(View.GONE);
					// Speech and camera are stopped so that neither writes into a field the user
					// is typing in.
					stopSpeechRecognition();
					pauseScanning();
				} else if (r.bottom >= mKeyboardBaseHeight && mKeyboardShown) { // 键盘收起
					mKeyboardShown = false;
					resumeScanning();
					String waybillNumber = mEtWaybill.getText().toString().trim();//当前的运单
					String phoneStr = "";
					// The visible phone field decides the source: the ordinary field, or the three
					// privacy-number parts joined by getLocalPhone.
					if (mEtPhone.getVisibility() == View.VISIBLE) {
						mUsingLocalPhone = false;
						phoneStr = mEtPhone.getText().toString().trim();
					} else {
						mUsingLocalPhone = true;
						phoneStr = getLocalPhone();
					}
					// When both phone and waybill are new, the flag makes the phone and waybill
					// blocks below skip; onWaybillChecked clears it and calls checkPhoneAfterDelay
					// once the waybill is accepted.
					if (!TextUtils.isEmpty(phoneStr) && !phoneStr.equals(mCurrentCode.getPhone()) && !TextUtils.isEmpty(waybillNumber) && !waybillNumber.equals(mCurrentCode.getWaybillNo())) {
						// 手机号和运单号都有新输入：先查询运单，查完再处理手机号
						mPhoneDupPending = true;
						handleWaybillScan(waybillNumber);
					}

					// 手动输入的手机号需要校验格式，正确则保存
					if (!phoneStr.equals(mCurrentCode.getPhone()) && !mPhoneDupPending && !TextUtils.isEmpty(phoneStr)) {
						if (isPhoneValid(phoneStr) || isLandlineValid(phoneStr)) {
							savePhoneAndCheck();
						} else {
							ToastUtils2.show("请输入正确的联系方式");
							startPhoneScan();
						}
					}

					// 运单号有值时隐藏语音输入
					if (!TextUtils.isEmpty(waybillNumber)) {
						toggleWaybillInput(false);
					}
					// 运单号有新输入时查询运单
					if (!TextUtils.isEmpty(waybillNumber) && !waybillNumber.equals(mCurrentCode.getWaybillNo()) && !mPhoneDupPending) {
						handleWaybillScan(waybillNumber);
					}

					if (TextUtils.isEmpty(waybillNumber)) {
						toggleWaybillInput(true);
					}
					// 手机号为空，则显示手机号输入状态
					if (TextUtils.isEmpty(phoneStr)) {
						togglePhoneInput(true);
					}
					// Restores the placeholder, hides the cursors and scrolls to the top, so the
					// scan area is in view again.
					mViewPlace.setVisibility(View.VISIBLE);
					setCursorVisible(false);
					mScrollView.scrollTo(0,0);
				}
			}
		}
	};

	//-------------------- 生命周期方法 --------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initEngines sets mLoginUser and the presenter before initViews reads the
		// saved switch state, and initListeners needs the adapter created in initViews.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_in_batch);
		StatusBarUtil.setColor(this,R.color.black);
		EventBus.getDefault().register(this);
		EventBus.getDefault().post(new EventBusOutLibraryCameraType(0));
		mLandlineRegex = UserUtils.getLandlineRegex();
        mMobileRegex = UserUtils.getMobileRegex();
		initTitle();
		initEngines();
		initViews();
		initListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

	@Override
	protected void onStart() {
		super.onStart();
		// A scan state other than 0 left over from before the stop is reset before the camera is
		// used again.
		if (getScanState() != 0) {
			resetScanState();
		}
	}

	/**
	 * 重新可见时：加载暂存列表、刷新取件码与品牌状态，手机号扫描模式下延迟继续扫描手机号。
	 */
	@Override
	protected void onResume() {
		// Setting mResumed re-enables the layout listener; the list is reloaded from the database
		// before refreshPickCode so the duplicate check sees stored rows.
		super.onResume();
        mTitleLight.setSelected(false);
		mResumed = true;
        reloadScanList();
        refreshPickCode();
        updateBrandState();
        // In phone mode, startPhoneScanDelayed first tries to commit a complete record and then
        // restarts scanning; startPhoneScan itself does nothing because the mode is already phone.
        if (mScanningPhone) {
            startPhoneScanDelayed(1000);

        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Stops the layout listener from acting on layout changes while the page is not in the
        // foreground.
        mResumed = false;
	}

	/**
	 * Activity 销毁：释放资源。
	 */
	@Override
	protected void onDestroy() {
		// 移除布局监听
		if (Build.VERSION.SDK_INT <= 16) {
			mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
		} else {
			mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
		}
		if (mPresenter != null) {
			mPresenter.detachView();
		}
		// The engine is static and shared; it is ended and nulled so the next initEngines creates
		// a fresh one.
		if (OcrEngineHolder.recogEngine != null) {
			OcrEngineHolder.recogEngine.endEngine();
			OcrEngineHolder.recogEngine = null;
		}

        // Drops pending commits, scan restarts and throttle removals that would otherwise run
        // against a destroyed activity.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }


		mSvWaybill.release();
		mSvPhone.release();

		mSvWaybill.stopSpeech();
		mSvPhone.stopSpeech();

		// Unregistered before super.onDestroy, matching the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

    @Override
    public void onBackPressed() {
        // System back shares the title back button's logic and does not call super, so the screen
        // closes only through the finish() calls behind handleBackPress.
        handleBackPress();
    }

    /**
	 * 扫描启动回调：1.5 秒后重设扫描框大小。
	 */
	@Override
	public void onScanStarted() {
		// super runs first, and the resize is posted after it with a delay of SCAN_DELAY_MS.
		super.onScanStarted();
        delayShowViewfinder();
	}

	//-------------------- 初始化 --------------------

	private void initTitle() {
		mTitleDesc.setText("批量入库");
		mTitleSubmit.setText("完成");
	}

	/**
	 * 初始化识别引擎、Presenter 以及确认弹窗、输入弹窗和品牌选择器。
	 */
	private void initEngines() {
		// Creates and initialises the static engine only if no earlier instance left one behind.
		if (OcrEngineHolder.recogEngine == null) {
			OcrEngineHolder.recogEngine = new RecogEngine();
			OcrEngineHolder.recogEngine.initEngine();
		}
		// Re-enabled here and again after each phone OCR result is handled.
		OcrEngineHolder.decodeEnabled = true;

		mLoginUser = UserUtils.getLoginUser();
        mPresenter = new StorageInBatchPresenter();
        mPresenter.attachView(this,this);
		mConfirmDialog = new ConfirmDialogHelper(this, this);
		mImportDialog = new InputDialogHelper(this, this);
		// The key scopes the saved brand; applyBrand and onBrandListLoaded read and write it
		// through the picker.
		mBrandPicker = new ExpressBrandPicker(this, this, "StorageInBatch_key");
	}

	/**
	 * 初始化品牌开关、输入框光标和扫描列表。
	 */
	private void initViews() {
		initPlaceholder();
		initSwitchButton();
		setCursorVisible(false);
		//列表适配器
		mAdapter = new StorageInBatchAdapter(R.layout.item_storage_in_batch, mScanList);
		mReyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mReyclerView.setAdapter(mAdapter);
	}

    /**
     * 绑定所有事件监听器。包括：
     * <ul>
     *   <li>列表项的点击事件（删除、修改手机号、修改客户名）</li>
     *   <li>语音识别结果与录音状态</li>
     *   <li>软键盘弹出/收起的全局布局监听</li>
     *   <li>运单号/手机号输入框的文字变化与触摸监听</li>
     *   <li>隐私号中间四位输入框的文字变化监听</li>
     * </ul>
     */
	@SuppressLint("ClickableViewAccessibility")
    private void initListeners() {

		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				switch (view.getId()) {
				case R.id.bt_delete: // 删除快件
					// Guards against a position that no longer exists after a quick earlier
					// removal.
					if (position < mScanList.size()) {
						// The row is deleted from the database before it leaves the list, because
						// the delete call needs that row.
						deleteCodeFromDb(mScanList.get(position));
						ScanCode deletedCode = mScanList.remove(position);
						// 删除的是最新一条(position=0)时，回收其取件码
						if (position == 0) {
							onPickCodeChanged(deletedCode.getPickCode());
						}
						// 同手机号的其余记录重复数随之减少
						deleteDuplicateRow(deletedCode.getPhone(), deletedCode.getPickCode());
						updateSubmitTitle();
						// Removed is followed by range-changed so the rows below rebind with their
						// new positions.
						mAdapter.notifyItemRemoved(position);
						mAdapter.notifyItemRangeChanged(position, mScanList.size() - position);
						// Re-runs the repeat check for the current record; when the record is
						// incomplete this only schedules resumeWaybillScan after 1000 ms.
						checkRepeatPhone();
					}
					break;

				case R.id.tv_name: // 新客户：打开客户信息页
				case R.id.iv_name:
					// Both views share the R.id.tv_name throttle key, so a burst of taps on either
					// opens the page at most once every 2 s.
					if (position < mScanList.size() && throttleClick(R.id.tv_name)) {
						// Only rows marked as new customers open the customer page; mSelectedIndex
						// lets modifyName later update that row when the page posts its event.
						if (mScanList.get(position).getName().equals("新客户")) {
							mSelectedIndex = position;
							String currPhone = mScanList.get(position).getPhone() == null ? "" : mScanList.get(position).getPhone();
							JSONObject params = new JSONObject() ;
							params.put("phone",currPhone);
							HashMap<String,String> iparams = new HashMap<>();
							iparams.put("fromFn","fromInstock");
							iparams.put("userInfo",params.toJSONString());
							ReactViewActivity.showRNView(StorageInBatchActivity.this, "CommonCustomerInfoPage", iparams);
						}
					}
					break;
				case R.id.tv_phone:  // 修改手机号
				case R.id.iv_edit_phone:
					// Both views share the R.id.tv_phone throttle key, so the edit dialog opens at
					// most once every 2 s.
					if ((view.getId() == R.id.tv_phone || view.getId() == R.id.iv_edit_phone)&& throttleClick(R.id.tv_phone)){
						showEditPhoneDialog(position);
					}
					break;

				default:
					break;
				}

			}
		});
	
		// 语音识别结果回调
		mSvWaybill.setSpeechRecognizeResult(this);
		mSvPhone.setSpeechRecognizeResult(this);
        // 点击运单录音时停止手机号录音，点击手机号录音时停止运单录音
        mSvWaybill.setOnSpeechListener(new SpeechView.SpeechListener() {

            @Override
            public void onClick2() {
                // Choosing a target and stopping the other view keeps only one recording active at
                // a time.
                mEtWaybill.requestFocus();
                mSpeechTarget = 0;
                mSvPhone.stopSpeech();
            }

            @Override
            public void onRecognizing(boolean isRecognizing) {
                // Scanning is paused while speech is being recognized so a camera result cannot
                // arrive in the middle of it.
                if (isRecognizing) {
                    pauseScanning();
                    ToastUtils2.show("开始说话");
                } else {
                    resumeScanning();
                }
            }
        });
        mSvPhone.setOnSpeechListener(new SpeechView.SpeechListener() {

            @Override
            public void onClick2() {
                mEtPhone.requestFocus();
                mSpeechTarget = 1;
                mSvWaybill.stopSpeech();
            }

            @Override
            public void onRecognizing(boolean isRecognizing) {
                if (isRecognizing) {
                    pauseScanning();
                    ToastUtils2.show("开始说话");
                } else {
                    resumeScanning();
                }
            }
        });
		// 键盘弹出/收起时调整布局
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

		// 输入运单号
		mEtWaybill.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied field resets the speech view and clears the current waybill only
				// while the keyboard is hidden; while typing, the keyboard-close branch deals with
				// it.
				if (s != null && s.length() <= 0) {
					// 输入框内容为空，恢复显示语音输入
					if (!mKeyboardShown) {
						resetWaybillInput();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 输入手机号
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 手机号输入框为空
				if (s != null && s.length() <= 0) {
					if (!mKeyboardShown) {
						resetPhoneInput();
					}

				} else if (s != null && s.length() == 11) {
					if (mKeyboardShown) {
						KeyboardUtils.hideSoftInput(mEtPhone);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Other code hides the cursors, so touching a field shows its cursor again; returning
		// false lets the EditText handle the touch as usual.
		mEtPhone.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						mEtPhone.setCursorVisible(true);
						break;
				}
				return false;
			}
		});

		mEtWaybill.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						mEtWaybill.setCursorVisible(true);
						break;
				}
				return false;
			}
		});

		mEtLocalPhoneCenter.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Four middle digits complete the privacy number, so the keyboard is hidden and
				// the close branch picks the number up through getLocalPhone.
				if (s != null && s.length() == 4) {
					if (mKeyboardShown) {
						KeyboardUtils.hideSoftInput(mEtPhone);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
//-------------------- 扫描引擎回调 --------------------

	@Override
	public void onSpeechPartial(String text) {

	}

	/**
	 * 语音识别结果回调：整理识别文本后填充到对应输入框（运单号或手机号）。
	 */
	@Override
	public void onRecognizeResult(String result, boolean isTimeout) {
		super.onRecognizeResult(result, isTimeout);
		// Spoken text is converted to digits and then filtered; results that end up empty are
		// ignored.
		String numbers = PickCodeUtils.convertSpeechText(result);
		numbers = PickCodeUtils.filterText(numbers);
		if (!TextUtils.isEmpty(numbers)) {
			if (mSpeechTarget == 0) {
				// Voice waybills go through handleWaybillInput, which unlike the scan path does
				// not pause the scanner.
				handleWaybillInput(numbers);
				mSvWaybill.stopSpeech();
			} else if (mSpeechTarget == 1) {
				mEtPhone.setText(numbers);
				mSvPhone.stopSpeech();
				// Speech accepts only the mobile pattern, while the keyboard paths also accept a
				// landline.
				if (isPhoneValid(numbers)) {
					savePhoneAndCheck();
				} else {
					ToastUtils2.show("请输入正确的联系方式");
				}
			}
		}
	}

	/**
	 * 手机号识别回调：截取前 11 位校验，新手机号填入并查询客户信息，否则继续扫描。
	 */
	@Override
	public void onPhoneOcrResult(RecogResult result, Bitmap bitmap) {
		super.onPhoneOcrResult(result, bitmap);
		// Stores the latest result and bitmap in the shared holder.
		OcrEngineHolder.recogResult = result;
		OcrEngineHolder.recogBitmap = bitmap;

		String phoneResult = null;
		if(result.text == null) {
			ToastUtils2.show("识别错误，请再次识别！");
		}else {
			phoneResult = String.valueOf(result.text);

			// Long results are cut to 11 characters, for example "13812345678999" becomes
			// "13812345678", before the pattern check.
			if(phoneResult.length() > 11) {
				phoneResult = phoneResult.substring(0,11);
			}
			if (!isPhoneValid(phoneResult)) {
				ToastUtils2.show("请输入正确的联系方式");
				restartScanning();
			} else if (!phoneResult.equals(mCurrentCode.getPhone())) { // 新的手机号
				pauseBrandScanner();
				mEtPhone.setText(phoneResult);
				mPresenter.queryCustomer(phoneResult);
				mCurrentCode.setPhone(phoneResult);
				playSound(R.raw.phone_ding);
			} else {
				restartScanning();
			}
			OcrEngineHolder.decodeEnabled = true;
		}

	}

	/**
	 * 运单号扫描回调：未识别出单号时重新扫描，与当前单号相同时继续扫描，否则按扫描流程处理。
	 */
	@Override
	public void onWaybillOcrResult(RecBackEntry recBackEntry, Bitmap bitmap) {
		super.onWaybillOcrResult(recBackEntry, bitmap);

		// An empty OCR result retries at once, with no delay.
		if (recBackEntry.getOcrResult() == null || recBackEntry.getOcrResult().getText() == null) {
			scanAgainDelayed(0);
			return;
		}
		String numbers = recBackEntry.getOcrResult().getText();
		// 重复扫描：运单号匹配当前已扫描的运单号
		if (mCurrentCode.getWaybillNo() != null && mCurrentCode.getWaybillNo().equals(numbers)) {
			restartScanning();
			return;
		}
		handleWaybillScan(numbers);
	}
// -------------------- 运单号处理 --------------------

	/**
	 * 语音输入的运单号检查：格式 → 本地重复 → 品牌状态。通过后调用 {@link #queryWaybillBrand} 发起接口查询。
	 */
	private void handleWaybillInput(String waybillNumber) {
		// The checks run in this order (pattern, already in the list, brand); each failure waits
		// twice SCAN_DELAY_MS (3000 ms) before scanning again.
		if (!Pattern.matches(waybillRegulation, waybillNumber)) {
			showToast("单号异常，请重新输入！");
			scanAgainDelayed(SCAN_DELAY_MS * 2);
		} else if (isWaybillDuplicate(waybillNumber)) {
			showToast("该单号已扫描！");
			scanAgainDelayed(SCAN_DELAY_MS * 2);
		} else {
			// A brand is needed unless the switch is on; with the switch on, queryWaybillBrand
			// sends an empty brand.
			if ((mCurrentCode == null || TextUtils.isEmpty(mCurrentCode.getBrand())) && !mSwitchButton.getSwitchStatus()) {
				ToastUtils2.show("请选择品牌");
			} else {
				queryWaybillBrand(waybillNumber, mCurrentCode.getBrand());
			}
		}
		// 将滚动位置重置到顶部
		mScrollView.scrollTo(0, 0);
	}

	/**
	 * 扫描或手动输入的运单号处理：格式 → 本地重复 → 品牌状态 → 暂停扫描 → 查询运单。
	 * 比语音输入流程多一步 {@link #pauseBrandScanner()}。
	 */
	private void handleWaybillScan(String waybillNumber) {
		// Each failure switches the scanner back to waybill mode and retries after the delay shown
		// (1500 ms, or 1000 ms for a missing brand).
		if (!Pattern.matches(waybillRegulation, waybillNumber)) {
			startWaybillScan();
			showToast("单号异常，请重新扫描！");
			scanAgainDelayed(SCAN_DELAY_MS);
		} else if (isWaybillDuplicate(waybillNumber)) {
			startWaybillScan();
			playSound(R.raw.a_ou);
			showToast(getResources().getString(R.string.message_scan_repeat));
			scanAgainDelayed(SCAN_DELAY_MS);
		} else if ((mCurrentCode == null || TextUtils.isEmpty(mCurrentCode.getBrand())) && !isSwitchChecked()) {
			startWaybillScan();
			ToastUtils2.show("请选择品牌");
			scanAgainDelayed(1000);
		} else {
			// The scanner stays paused until the waybill query answers through onWaybillChecked.
			pauseBrandScanner(); // 查询期间暂停扫描
			queryWaybillBrand(waybillNumber, mCurrentCode.getBrand());
		}
		// 将滚动位置重置到顶部
		mScrollView.scrollTo(0, 0);
	}

	// -------------------- 扫描控制--------------------

	@Override
	public void onScanRectReady(Rect rect) {
		super.onScanRectReady(rect);
	}

	/**
	 * A 35 dp square passed to the phone viewfinder size, applied once scanning has started.
	 */
	public void resetViewfinderSize() {
		int viewfinderWidth = ConvertUtils.dp2px(35);
		int viewfinderHeight = ConvertUtils.dp2px(35);
		setViewfinderSizeForPhone(mViewfinderView,viewfinderWidth,viewfinderHeight);
	}

	/**
	 * 将扫描区域切换为运单号扫描（提示 {@link #WAYBILL_SCAN_HINT}）。
	 */
	public void updateWaybillViewfinder() {
		// Same 35 dp margins on both axes; the phone variant uses 30 dp.
		int marginY = ConvertUtils.dp2px(35);
		int marginX = ConvertUtils.dp2px(35);

		setWaybillViewfinderSize(mViewfinderView,marginX,marginY);
		if (!mWaybillLocked) {
			mViewfinderView.setHint(true,WAYBILL_SCAN_HINT);
		} else {
			mViewfinderView.setHintVisible(false);
		}

	}
	/**
	 * 将扫描区域切换为手机号扫描（提示 {@link #PHONE_SCAN_HINT}）。
	 */
	public void updatePhoneViewfinder() {
		int marginY = ConvertUtils.dp2px(30);
		int marginX = ConvertUtils.dp2px(30);
		setPhoneViewfinderSize(mViewfinderView, marginX, marginY);
		if (!mPhoneLocked) {
			mViewfinderView.setHint(true, PHONE_SCAN_HINT);
		} else {
			mViewfinderView.setHintVisible(false);
		}
	}

	/**
	 * 标题栏与扫描区域按钮的点击事件。
	 */
	@OnClick({R.id.iv_title_back, R.id.iv_icon, R.id.iv_icon_triangle, R.id.clean_waybill, R.id.iv_scan_brand
			, R.id.clean_phone, R.id.iv_scan_phone, R.id.tv_pick_code, R.id.iv_pick_code, R.id.tv_title_submit, R.id.iv_title_light})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.iv_title_back: // 返回
			handleBackPress();
			break;
		case R.id.iv_icon: // 品牌选择：弹出品牌选择框
		case R.id.iv_icon_triangle:
			requestBrandList();
			break;
		case R.id.clean_waybill: // 清空运单号
			onCleanWaybill();
			break;
		case R.id.iv_scan_brand: // 切换到运单号扫描
			startWaybillScan();
			break;
		case R.id.clean_phone: // 清空手机号
			onCleanPhone();
			break;
		case R.id.iv_scan_phone: // 切换到手机号扫描
			startPhoneScan();
			break;
		case R.id.tv_pick_code: // 跳转取件码规则页
		case R.id.iv_pick_code:
			openPickCodePage();
			break;
		case R.id.tv_title_submit: // 提交批量入库
			onSubmitClicked();
			break;
		case R.id.iv_title_light: // 手电筒开关
			// toggleFlashlight returns the new torch state, which the icon's selected state
			// mirrors.
			boolean light = toggleFlashlight();
			if (light) {
				mTitleLight.setSelected(true);
			} else {
				mTitleLight.setSelected(false);

			}
			break;
		}
	}

	private void onSubmitClicked() {
		// A half-filled current record asks for confirmation first; confirming the "prompt_dialog"
		// tag leads to showSubmitPrompt just like the direct path.
		boolean hasCodeOrPhone = !TextUtils.isEmpty(mCurrentCode.getWaybillNo())
				|| !TextUtils.isEmpty(mCurrentCode.getPhone());
		if (hasCodeOrPhone) {
			showSubmitConfirm();
		} else {

			showSubmitPrompt();
		}
	}

	private void onCleanWaybill() {
		// While typing, only the text and the current waybill are cleared and the layout stays as
		// it is; otherwise toggleWaybillInput(true) also brings the speech view back.
		if (mKeyboardShown) {
			mCurrentCode.setWaybillNo(null);
			mEtWaybill.setText("");
		} else {
			toggleWaybillInput(true);
		}
	}

	private void onCleanPhone() {
		// With the privacy-number fields showing, they are cleared and the ordinary phone field is
		// restored before the speech and clear views are chosen.
		if (mEtPhone.getVisibility() == View.VISIBLE) {
			if (mKeyboardShown) {
				mCurrentCode.setPhone(null);
				mEtPhone.setText("");
			} else {
				togglePhoneInput(true);
			}
		} else {
			toggleLocalPhone(false);
			if (mKeyboardShown) {
				togglePhoneInput(false);
			} else {
				togglePhoneInput(true);
			}
		}
	}

	// -------------------- 接口回调 --------------------

	/**
	 * 运单状态查询回调：已入库、拦截件、已出库时提示并回到运单扫描；代收货款件弹窗确认；
	 * 未入库或退回件则填入当前快件。
	 */
	@Override
	public void onWaybillChecked(ScanCode code, JSONObject stockTypeObj) {
		// Order matters: the in-stock and intercept statuses are checked before the
		// cash-on-delivery test, and that test comes before the out and notIn/back statuses, so a
		// cash-on-delivery waybill with either of those later statuses reaches the dialog.
		if ("in".equals(stockTypeObj.getString("stockStatus"))) {
			showToast("单号：" + code.getWaybillNo() + "，该快件已入库！");
			startWaybillScan();
			vibrate();
			playSound(R.raw.a_ou);
			scanAgainDelayed(SCAN_DELAY_MS);
		} else if ("intercept".equals(stockTypeObj.getString("stockStatus"))) {
			showToast("单号：" + code.getWaybillNo() + "，该快件为拦截件！");
			startWaybillScan();
			vibrate();
			playSound(R.raw.a_ou);
			scanAgainDelayed(SCAN_DELAY_MS);
		} else if (CodUtil.isCod(code.getWaybillNo())) {
			// Both buttons of this dialog lead to restartScanning, and the waybill is not put into
			// the current record.
			mConfirmDialog.show("prompt_dialog_intercept", code, "代收货款", "该包裹为代收货款，是否入库？", "不再入库", "继续入库");

		} else if ("out".equals(stockTypeObj.getString("stockStatus"))) {
			startWaybillScan();
			vibrate();
			showToast("单号：" + code.getWaybillNo() + "，该快件已出库！");
			playSound(R.raw.a_ou);
			scanAgainDelayed(SCAN_DELAY_MS);
		} else if ("notIn".equals(stockTypeObj.getString("stockStatus")) || "back".equals(stockTypeObj.getString("stockStatus"))) {
			// 更新单号显示
			if (!mEtWaybill.getText().toString().trim().equals(code.getWaybillNo()))
				mEtWaybill.setText(code.getWaybillNo());
			playSound(R.raw.ding);
			// 开关开启的时候，播报品牌
			if (isSwitchChecked() && throttleBrandVoice("setBrandVoice")) {
				setBrandIcon(code.getBrand());
				playBrandVoice(code.getBrand());
			}
			// The phone from the query is used only when the current record has none yet.
			if (code.getPhone() != null && !TextUtils.isEmpty(code.getPhone()) && (mCurrentCode == null || TextUtils.isEmpty(mCurrentCode.getPhone()))) {
				// A privacy number shows its first three and last four digits and waits for the
				// middle four to be typed; other numbers fill the field and mark a new customer
				// with tag 3.
				boolean localPhone = ScanDataUtils.isLocalPhone(code.getPhone());
				if (localPhone) {
					showLocalPhone(code.getPhone());
				} else {
					mEtPhone.setText(code.getPhone());
					mCurrentCode.setName("新客户");
					mCurrentCode.setNameBG(3);
				}
			}
			toggleWaybillInput(false);
			applyScanCode(code);
            // A pending phone from the same keyboard entry is checked next; otherwise
            // checkRepeatAndSchedule either opens the duplicate popup or switches to phone
            // scanning.
            if (mPhoneDupPending) {
                mPhoneDupPending = false;
                checkPhoneAfterDelay();
            } else {
                checkRepeatAndSchedule();
            }
        }
    }

    private void savePhoneAndCheck() {
		commitPhone(true);
	}

	/**
	 * The phone is read from whichever input is visible, the same way as in the layout listener.
	 */
	private void commitPhone(boolean playSound) {
		String phoneStr = "";
		if (mEtPhone.getVisibility() == View.VISIBLE) {
			phoneStr = mEtPhone.getText().toString().trim();
		} else {
			phoneStr = getLocalPhone();
		}
		if (!TextUtils.isEmpty(phoneStr)) {
			togglePhoneInput(false);
		}
		// Only exactly 11 characters are stored and looked up; any other non-empty length switches
		// to phone scanning with an error toast.
		if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11 && !phoneStr.equals(mCurrentCode.getPhone())) { // 新的 11 位手机号
			mCurrentCode.setPhone(phoneStr);
			// The lookup reply lands in applyCustomerName, which runs the repeat check for the
			// current record.
			mPresenter.queryCustomer(phoneStr);
			if (playSound) {
				playSound(R.raw.phone_ding);
			}
		} else if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() != 11) { // 手机号不是有效的11位
			startPhoneScan();
			ToastUtils2.show("手机号有误");
		}
	}

	/**
	 * 客户信息查询回调：更新列表中正在修改的记录或当前快件的客户名称和标签；无名称时标记为新客户。
	 */
	@Override
	public void applyCustomerName(String name, int nameBG) {
		// 修改列表中记录的手机号后更新客户名称
		if (mEditingIndex != -1) {
			if (name == null || TextUtils.isEmpty(name)) {
				mScanList.get(mEditingIndex).setName("新客户");
				mScanList.get(mEditingIndex).setNameBG(3);
			} else {
				mScanList.get(mEditingIndex).setName(name);
				mScanList.get(mEditingIndex).setNameBG(nameBG);
			}
			updateCodeInDb(mScanList.get(mEditingIndex));
			mEditingIndex = -1;
			mAdapter.notifyDataSetChanged();
		}
		else {
			// 当前快件的客户信息
			if (name == null || TextUtils.isEmpty(name)) {
				mCurrentCode.setName("新客户");
				mCurrentCode.setNameBG(3);

			} else {
				mCurrentCode.setName(name);
				mCurrentCode.setNameBG(nameBG);
			}
			// Shows the phone's clear button; the privacy-number fields are hidden only when the
			// phone came from the ordinary field.
			togglePhoneInput(false);
			if (!mUsingLocalPhone) {
				toggleLocalPhone(false);
			}
			// The reply for the current record is where the repeat check runs after a phone is
			// entered.
			checkRepeatPhone();
		}
	}

	/**
	 * 品牌列表回调：恢复已保存的品牌时，列表非空则直接使用保存的品牌，否则清空保存的品牌并弹出品牌选择；
	 * 其余情况缓存列表并弹出品牌选择。
	 */
	@Override
	public void onBrandListLoaded(ArrayList<BottomPopItem> brands) {
		// The cache is replaced on every reply, so on the restore path it stays empty and the next
		// requestBrandList loads the list again.
		mBrandList = new ArrayList<>();
		if (mPendingBrandInit) {
			mPendingBrandInit = false;
			// On the restore path the list's contents are not used, only whether it is non-empty;
			// the brand comes from the picker's saved value.
			if (brands != null && brands.size() > 0) {
				String brand = mBrandPicker.getSavedBrand();
				mCurrentCode.setBrand(brand);
				updateBrandIcon();
			} else {
				// An empty list clears the saved brand and opens the picker, which then has
				// nothing to show.
				mBrandPicker.saveBrand("");
				showBrandPicker();
			}
		} else {
			if (brands != null && brands.size() > 0) {
				mBrandList.addAll(brands);
			}
			showBrandPicker();
		}
	}

	/**
	 * 弹窗按钮点击回调：ExpressBrand → 品牌选择；prompt_dialog → 提交；
	 * prompt_dialog_intercept → 继续扫描；pormpt_dialog_back → 保存并返回；ImportEditDialog → 修改手机号。
	 */
	@Override
	public void onDialogConfirm(String tag, String[] data, int which, Object obj) {
		// Tags are compared as exact strings, including the spelling "pormpt_dialog_back" used by
		// handleBackPress.
		switch (tag) {
		default:
            break;
		case "ExpressBrand":
			applyBrandSelection(data);
			break;
		case "prompt_dialog_intercept":
			restartScanning();
			break;
		case "pormpt_dialog_back":
			// Saving replaces all stored rows for this user and source with the current list.
			saveScanListToDb();
			finish();
			break;
		case "prompt_dialog":
			showSubmitPrompt();
			break;
		case "ImportEditDialog":
			// which carries the row index that showEditPhoneDialog passed with the dialog.
			editPhoneAt(data[0], which);
			break;
		}
	}

	private void applyBrandSelection(String[] data) {
		// Scanning resumes even when the selection is empty or unchanged, since showBrandPicker
		// paused it.
		resumeScanning();
		if (data == null || data[0].equals(mCurrentCode.getBrand())) {
			return;
		}
		applyBrand(data);
        // A new brand drops any privacy-number entry and, if the phone field is then empty, shows
        // its speech input again.
        toggleLocalPhone(false);
		if (TextUtils.isEmpty(mEtPhone.getText().toString().trim()) && mEtPhone.getVisibility() == View.VISIBLE) {
			togglePhoneInput(true);
		}

	}

	/**
	 * 弹窗取消回调：根据不同弹窗（品牌选择关闭、返回提示、包裹拦截取消、修改手机号取消）分别处理。
	 */
	@Override
	public void onDialogCancel(String tag, Object obj) {
		// default falls through to the "prompt_dialog" case, so unknown tags and cancelling the
		// submit confirmation do nothing.
		switch (tag) {
		default:
		case "prompt_dialog":
            break;
		case "prompt_dialog_intercept":
			restartScanning();
			break;
		case "pormpt_dialog_back":
			// Cancelling the back dialog deletes every stored row for this user and source before
			// closing.
			clearScanDb();
			finish();
			break;
		// 品牌选择弹窗关闭时恢复扫描
		case "express_brand_dismiss":
			resumeScanning();
			break;
		case "ImportEditDialog":
			mEditingIndex = -1;
			break;
		}
	}

	// -------------------- 业务操作 --------------------

	/**
	 * 处理返回：列表有数据且 isScanViewPush 为 "1" 时询问是否保存；
	 * 否则通知 RN 页面后直接关闭。
	 */
	private void handleBackPress() {
		// The save-or-discard question is asked only when the list has rows and the intent extra
		// is "1"; otherwise stored rows are left as they are and the RN side is told the screen is
		// closing.
		if (mScanList.size() > 0 && "1".equals(getIntent().getStringExtra("isScanViewPush"))) {
			mConfirmDialog.showCancelable("pormpt_dialog_back", null, "温馨提示", "即将退出该页面，\n是否保存数据？", "保存", "取消", true);
		} else {
			emitRnEvent("PostSmsWillComeBackFromNative", "");
			finish();
		}
	}

	/**
	 * Static so it can be called without an activity instance; it forwards to the RN bridge in
	 * ReactViewActivity.
	 */
	public static void emitRnEvent(String eventName, String data) {
		ReactViewActivity.emitEvent(eventName, data);
	}

	/**
	 * 输入框内有未补全的信息时，确认是否继续提交。
     */
    private void showSubmitConfirm() {
        mConfirmDialog.showCancelable("prompt_dialog", null, "温馨提示", "输入框内有信息未补充完整，是否继续提交？", "继续提交", "返回修改", true);
    }

	/**
	 *	修改列表中已录入的手机号弹框
	 */
	private void showEditPhoneDialog(int position) {
		// The row index travels with the dialog and comes back as "which" in onDialogConfirm.
		mImportDialog.showInput("修改手机号", "确定", "取消",
				mScanList.get(position).getPhone(), position, "ImportEditDialog", "请输入手机号");
	}

	/**
	 * 取件码刷新：重新生成取件码并显示（重复件带 "*N" 后缀），再检查手机号是否重复。
	 */
	private void refreshPickCode() {
		// Regenerates the code for the current phone and waybill, then runs the repeat check,
		// which also schedules a waybill scan restart.
		generatePickCode();
		String suffix = buildPickCodeText();
		mPickCode.setText(suffix);
		checkRepeatPhone();
	}

    /**
     * For example pick code "A12" with a repeat count of 3 shows "A12*3"; a count of 0 or 1 shows
     * the code alone.
     */
    private String buildPickCodeText() {
        // 用于显示的取件码（重复次数大于 1 时追加 "*次数"）
        if (mCurrentCode.getRepeatCount() > 1) {
            return mCurrentCode.getPickCode() + "*" + mCurrentCode.getRepeatCount();
        }
        return mCurrentCode.getPickCode();
    }

    /**
     * 生成取件码并对比扫描列表，若与已有取件码重复则显示并提示修改。
     */
    private void generatePickCode() {
        // The code is generated by PickCodeManager from the current phone and waybill under this
        // screen's key.
        String pickCode = PickCodeManager.generate("StorageInBatchActivity", new PickcodeItem(mCurrentCode.getPhone(), mCurrentCode.getWaybillNo()));
        // The waybill_end_add and phone_end_add modes skip the list check; in other modes a code
        // already in the list sets mNewPickCode to false, which blocks commits until the code
        // changes.
        if (!"waybill_end_add".equals(getScanMode()) && !"phone_end_add".equals(getScanMode()) && isPickCodeDuplicate(pickCode)) {
            mNewPickCode = false;
            mCurrentCode.setPickCode(pickCode);
            mPickCode.setText(pickCode);
            ToastUtils2.show("取件码:" + pickCode + "重复，请修改后再继续");
        } else {
            mNewPickCode = true;
            mCurrentCode.setPickCode(pickCode);
            mRepeatSuffix = "";
        }
    }

	private String generatePickCodeFor(String phone, String waybill) {
		return PickCodeManager.generate("StorageInBatchActivity", new PickcodeItem(phone, waybill));
	}

	/**
	 * 取件码规则为 normal_add 或 shelves_add 时，回收传入的取件码并重新生成当前取件码。
	 */
	public void onPickCodeChanged(String code) {
        // Only these two modes take the freed code back and regenerate the current one; other
        // modes ignore it.
        if ("normal_add".equals(getScanMode()) || "shelves_add".equals(getScanMode())) {
            savePickCode(PickCodeUtils.formatPickCode(code));
            generatePickCode();
            mPickCode.setText(mCurrentCode.getPickCode());
        }
	}

    public String getScanMode() {
        return UserUtils.getPickCodeMode("StorageInBatchActivity");
    }

    /**
     * 判断取件码在当前扫描列表中是否重复。
     */
    private boolean isPickCodeDuplicate(String pickCode) {
        // Linear scan of the list; a null code or null row code never counts as a match.
        boolean exists = false;
        for (int i = 0; i < mScanList.size(); i++) {
            if (pickCode != null && mScanList.get(i).getPickCode() != null
                    && mScanList.get(i).getPickCode().equals(pickCode)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

	private void clearPickCodeCache() {
		// Called after each commit, so the next generate call starts without the cached state
		// under this key.
		PickCodeManager.clear("StorageInBatchActivity");
	}

	private void savePickCode(String pickCode) {
		// Empty codes are not saved back.
		if (!TextUtils.isEmpty(pickCode)) {
			PickCodeManager.save("StorageInBatchActivity", pickCode);
		}
	}

	// -------------------- 品牌 --------------------

	/**
	 * 更新品牌状态：开关开启且当前无品牌时只显示文字；
	 * 开关关闭时更新品牌图标，使用已保存的品牌或请求品牌列表。
	 */
	private void updateBrandState() {
		// With the switch on, the brand comes from each waybill query, so an empty brand only
		// switches the header to the text label.
		if (mSwitchButton.getSwitchStatus()) {  //开关是否开启
			if(TextUtils.isEmpty(mCurrentCode.getBrand())) {
                hideBrandIcon();
            }
		} else {
			updateBrandIcon();
			String saveBrand = mBrandPicker.getSavedBrand();
			// Never saved: load or show the picker. Saved and non-empty: restore it through
			// onBrandListLoaded. Saved but empty: show the picker.
			if (!mBrandPicker.hasSavedBrand()) {
				requestBrandList();
			} else if (!TextUtils.isEmpty(saveBrand)) {
				mPendingBrandInit = true;
				mPresenter.loadBrandList();
			} else if (TextUtils.isEmpty(saveBrand)) { //不存在品牌信息
				requestBrandList();
			}
		}
	}
	/**
	 * 没有缓存的品牌列表时请求，否则直接弹出品牌选择。
	 */
	private void requestBrandList() {
		// The presenter is asked only when the cache is empty; its reply arrives in
		// onBrandListLoaded, which opens the picker.
		if (mBrandList == null || mBrandList.size() == 0) {
			mPresenter.loadBrandList();
		} else {
			showBrandPicker();
		}
    }
    /**
     * 弹出快递品牌选择弹窗，并暂停扫描。
     */
    public void showBrandPicker() {
        // Scanning stays paused until "express_brand_dismiss" or a selection calls resumeScanning.
        mBrandPicker.show(mBrandList, "StorageInBatch_key");
        pauseScanning();
    }

	public void updateBrandIcon() {
        // -1 from the lookup leaves the current image in place; otherwise the brand's icon, or the
        // default icon, is shown.
        int brandIcon = BrandIconUtils.getBrandIcon(mCurrentCode.getBrand(), R.drawable.batch_icon_default);
		if (brandIcon != -1) {
			mIvBrandIcon.setImageResource(brandIcon);
		}
	}

    /**
     * 手动选择品牌后的处理：更新品牌图标，输入框已有运单号时重新查询运单。
     */
    private void applyBrand(String[] data) {
        if (data != null && data.length > 0) {
            String selectedBrand = data[0];
            mCurrentCode.setBrand(selectedBrand);
            // The brand is remembered only with the switch off; with it on, each waybill query
            // supplies the brand.
            mBrandPicker.reset();
            if (!mSwitchButton.getSwitchStatus()) {
                mBrandPicker.saveBrand(selectedBrand);
            }
            updateBrandIcon();
            String waybill = mEtWaybill.getText().toString().trim();
            // A waybill already in the field is queried again with the new brand so the status and
            // brand match the choice.
            if (!TextUtils.isEmpty(waybill) && !isSwitchChecked()) {
                queryWaybillBrand(waybill, mCurrentCode.getBrand());
            } else if(!TextUtils.isEmpty(waybill) && isSwitchChecked()) {
                queryWaybillBrandWithOcr(waybill, mCurrentCode.getBrand());
            }
        }
    }

	// -------------------- 快件入列 --------------------

	private void setBrandIcon(String shortBrand) {
		// A null brand leaves the record and the header as they are.
		if (shortBrand != null) {
			mCurrentCode.setBrand(shortBrand);
			updateBrandIcon();
			// toggleBrandIcon(false) calls back into this method, but it makes the icon visible
			// first, so that second call skips this branch and does not loop.
			if (mIvBrandIcon.getVisibility() != View.VISIBLE) {
				toggleBrandIcon(false);
			}
		}
	}


	/**
	 * 快件信息完整时，延迟 800ms 加入列表。
	 */
	private void addScanAfterDelay() {
		// The 800 ms gives the user time to see the complete record before it moves into the list.
		commitCurrentCode(800);
	}

	private void commitCurrentCode(int delay) {
		// The pick code is regenerated first so the duplicate test and mNewPickCode reflect the
		// current phone and waybill.
		generatePickCode();
		mScrollView.scrollTo(0, 0);
		if (mCurrentCode == null) {
			return;
		}


		boolean isPickCodeDuplicate = !"waybill_end_add".equals(getScanMode())
				&& !"phone_end_add".equals(getScanMode())
				&& isPickCodeDuplicate(mCurrentCode.getPickCode());
		// The commit needs a phone that ScanDataUtils.isLocalPhone rejects, so a privacy number
		// held in that form is never added.
		boolean localAdd = mCurrentCode.getPhone() != null && !ScanDataUtils.isLocalPhone(mCurrentCode.getPhone());
		//电话，单号，品牌 都不为空 
		if (!mNewPickCode
				|| isPickCodeDuplicate
				|| !localAdd
				|| mCurrentCode.getWaybillNo() == null
				|| mCurrentCode.getBrand() == null
				|| TextUtils.isEmpty(mCurrentCode.getPhone())
				|| TextUtils.isEmpty(mCurrentCode.getWaybillNo())
				|| TextUtils.isEmpty(mCurrentCode.getBrand())) {
			return;
		}
		// The checks run now, but the runnable copies whatever mCurrentCode holds when it runs,
		// delay milliseconds later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startWaybillScan();
				setScanTime();
				// The record is written to the database before it is copied into the list, so both
				// hold the same scan time and pick code.
				saveScanData();
				clearPickCodeCache();
				mScanList.add(0, copyCurrentCode());
				mAdapter.notifyDataSetChanged();
				// 入库成功，播放添加音效
				playSound(R.raw.enzi_add);
				// 重置当前快件，清空输入框数据
				resetCurrentCode();
				updateSubmitTitle();
				generatePickCode();
				clearInputs();
				setCursorVisible(false);
				// With the switch on, resetCurrentCode has cleared the brand, so the header goes
				// back to the text label.
				if (isSwitchChecked()) {
					toggleBrandIcon(true);
				}
			}
		}, delay);
	}

	private void setScanTime() {
		mCurrentCode.setScanTime(TimeUtils2.format(System.currentTimeMillis()));
	}

	private boolean isWaybillDuplicate(String numbers) {
		boolean isRepeat = false;
		for (int i = 0; i < mScanList.size(); i++) {
			// Linear scan by waybill number only; the current record's waybill is checked
			// separately by the OCR callback.
			if (mScanList.get(i) != null && mScanList.get(i).getWaybillNo() != null && mScanList.get(i).getWaybillNo().equals(numbers)) {
				isRepeat = true;
				break;
			}
		}
		return isRepeat;
	}

	// -------------------- 数据持久化 --------------------

	private void saveScanData() {
		// Nothing is stored without both a waybill and a phone.
		if (mCurrentCode == null) {
			return;
		}
		if (mCurrentCode.getWaybillNo() == null || mCurrentCode.getPhone() == null) {
			return;
		}
		saveCodeToDb(mCurrentCode);
	}

    private void saveCodeToDb(ScanCode code) {
        ScanDataDao2.insert(code, mLoginUser, "InStockSourceBatch");
    }

    private void updateCodeInDb(ScanCode code) {
        ScanDataDao2.update(code, mLoginUser, "InStockSourceBatch");
    }

    private void saveScanListToDb() {
        // Delete-then-insert makes the stored rows match the list after counts or phones change.
        ScanDataDao2.deleteAll(mLoginUser, "InStockSourceBatch");
        ScanDataDao2.insertAll(mScanList, mLoginUser, "InStockSourceBatch");
    }

    private void deleteCodeFromDb(ScanCode code) {
        ScanDataDao2.delete(code, mLoginUser, "InStockSourceBatch");
    }

	private void clearScanDb() {
		ScanDataDao2.deleteAll(mLoginUser, "InStockSourceBatch");
	}

	/**
	 * 重新从数据库读取暂存的扫描列表，刷新到 RecyclerView。
	 */
	private void reloadScanList() {
		loadScanList();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loadScanList() {
		// Each stored row is rebuilt as a ScanCode, with the stored times value becoming the
		// repeat count.
		List<ScanData> dbList = ScanDataDao2.queryAll(mLoginUser, "InStockSourceBatch");
		mScanList.clear();
		if (dbList.size() > 0) {
			for (ScanData data : dbList) {
				ScanCode sc = new ScanCode();
				sc.setPickCode(data.getPickCode());
				sc.setWaybillNo(data.getWaybill());
				sc.setBrand(data.getBrand());
				sc.setBrandCN(data.getBrandName());
				sc.setWaybillTypes(data.getWaybillType());
				sc.setNote(data.getNote());
				sc.setPhone(data.getPhone());
				sc.setBelongs(data.getBelongs());
				sc.setName(data.getName());
				sc.setNameBG(data.getNameBG());
				sc.setRepeatCount(data.getTimes());
				// Inserting at index 0 makes the list order the reverse of the query order.
				mScanList.add(0, sc);
			}
		}
		updateSubmitTitle();
	}

	private void applyScanCode(ScanCode code) {
		// The brand, status and waybill always come from the query result; the phone is taken only
		// when the current record has none.
		mCurrentCode.setBrand(code.getBrand());
		mCurrentCode.setBrandCN(code.getBrandCN());
		mCurrentCode.setWaybillNo(code.getWaybillNo());
		mCurrentCode.setStatus(code.getStatus());
		mCurrentCode.setStockStatus(code.getStockStatus());
		if (!TextUtils.isEmpty(code.getPhone())
				&& (mCurrentCode.getPhone() == null || TextUtils.isEmpty(mCurrentCode.getPhone()))) {
			mCurrentCode.setPhone(code.getPhone());
		}
	}

	private void resetCurrentCode() {
		// With the switch off, the chosen brand is kept for the next parcel; with it on, the next
		// waybill query supplies it.
		if (mSwitchButton.getSwitchStatus()) {
			mCurrentCode.setBrand(null);
		}
		mCurrentCode.setBrandCN(null);
		mCurrentCode.setName(null);
		mCurrentCode.setWaybillNo(null);
		mCurrentCode.setStatus(null);
		mCurrentCode.setStockStatus(null);
		mCurrentCode.setPickCode(null);
		mCurrentCode.setPhone(null);
		mCurrentCode.setRepeatCount(0);

	}

	/**
	 * A separate object is needed because mCurrentCode is reused and reset right after it is added
	 * to the list.
	 */
	private ScanCode copyCurrentCode() {
		ScanCode sc = new ScanCode();
		sc.setBrand(mCurrentCode.getBrand());
		sc.setBrandCN(mCurrentCode.getBrandCN());
		sc.setName(mCurrentCode.getName());
		sc.setWaybillNo(mCurrentCode.getWaybillNo());
		sc.setStatus(mCurrentCode.getStatus());
		sc.setStockStatus(mCurrentCode.getStockStatus());
		sc.setPickCode(mCurrentCode.getPickCode());
		sc.setRepeatCount(mCurrentCode.getRepeatCount());
		sc.setPhone(mCurrentCode.getPhone());
		sc.setNameBG(mCurrentCode.getNameBG());
		return sc;
	}

	//-------------------- UI 辅助 --------------------

	private void clearInputs() {
		// Setting empty text fires the text watchers, which reset the speech and clear views only
		// while the keyboard is hidden.
		mEtPhone.setText("");
		mEtWaybill.setText("");
		mPickCode.setText(mCurrentCode.getPickCode());
		togglePhoneInput(true);
		toggleWaybillInput(true);
		if (mTvLocalPhoneFist.getVisibility()==View.VISIBLE){
			toggleLocalPhone(false);
		}
	}

	// 切换扫描按钮图标（绿色为当前扫描项）
	public void setScanIcon(ImageView iv, boolean isScanning) {
		if (isScanning) {
            iv.setImageResource(R.drawable.batch_scan_green);
		} else {
			iv.setImageResource(R.drawable.batch_scan_gray);
		}
	}

	private void initPlaceholder() {
	}

	/**
	 * 1.5 秒后重设扫描框大小。
	 */
	private void delayShowViewfinder() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetViewfinderSize();
			}
		}, SCAN_DELAY_MS);
	}

	/**
	 * 切换到手机号扫描模式：改变扫描区域和按钮选中状态。
     */
	private void startPhoneScan() {
		// Switches the viewfinder, scan mode, icons and capture mode together, then rescans after
		// 1000 ms.
		if (!mScanningPhone) {
			mScanningPhone = true;
			updatePhoneViewfinder();
			setPhoneScanMode(mScanningPhone);
			setScanIcon(mScanPhone, true);
			setScanIcon(mScanBrand, false);
			CameraManager.get().setCaptureMode(3);
			scanAgainDelayed(SCAN_DELAY_MS - 500);
			if(getScanState() != 0){
				resetScanState();
			}
		}
	}

	/**
	 * 切换到运单号扫描模式：改变扫描区域和按钮选中状态。
	 */
	private void startWaybillScan() {
		// The mirror of startPhoneScan; it does nothing when already in waybill mode.
		if (mScanningPhone) {
			mScanningPhone = false;
			updateWaybillViewfinder();
			setPhoneScanMode(mScanningPhone);
			CameraManager.get().setCaptureMode(1);
			setScanIcon(mScanPhone, false);
			setScanIcon(mScanBrand, true);
			scanAgainDelayed(SCAN_DELAY_MS - 500);
			if(getScanState() != 0){
				resetScanState();
			}
		}
	}

    public void startPhoneScanDelayed(int delay) {
        // Runs after the current message: it tries to commit a complete record, then switches to
        // phone mode and restarts the scanner.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
				commitCurrentCode(0);
                startPhoneScan();
				restartScanning();
            }
        }, delay);
    }

    public void resumeScanDelayed(int delay) {
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
				commitCurrentCode(0);
				restartScanning();
            }
        }, delay);
    }

    public void checkPhoneAfterDelay() {
        // Posted with no delay so it runs after onWaybillChecked has returned and the fields are
        // updated; it reads only the ordinary phone field.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String phoneStr = mEtPhone.getText().toString().trim();
                if (!phoneStr.equals(mCurrentCode.getPhone()) && !mPhoneDupPending) {
                    if (isPhoneValid(phoneStr) || isLandlineValid(phoneStr)) {
                        savePhoneAndCheck();
                    } else {
                        ToastUtils2.show("请输入正确的联系方式");
                    }
                }
            }
        }, 0);
    }

	public void resumeWaybillScan() {
		// Waits 1000 ms before attempting a commit and going back to waybill scanning.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				commitCurrentCode(0);
				startWaybillScan();
				restartScanning();
			}
		}, 1000);
	}

	/**
	 * 打开取件码规则页，列表为空时才允许修改规则。
	 */
	private void openPickCodePage() {
		Intent intent = new Intent(this, PickCodeActivity.class);

		// Once rows exist their pick codes are already issued, so the rules page opens read-only.
		if (mScanList.size() > 0) {
			intent.putExtra("source", "StorageInBatchActivity");
			intent.putExtra("ruleEnable", false);
		} else {
			intent.putExtra("source", "StorageInBatchActivity");
			intent.putExtra("ruleEnable", true);

		}
		startActivity(intent);
	}

	public void showSubmitPrompt() {
		// An empty list only shows a toast; with the extra "0" the screen closes back to RN,
		// otherwise the RN SMS page opens with this screen and source as parameters.
		if (mScanList.size() <= 0) {
			ToastUtils2.show("请先添加入库数据！");
		} else {
			if ("0".equals(getIntent().getStringExtra("isScanViewPush"))) {
				emitRnEvent("PostSmsWillComeBackFromNative", "");
				finish();
			} else {
				HashMap<String,String> iparams = new HashMap<>();
				iparams.put("path",StorageInBatchActivity.class.getName());
				iparams.put("isScanViewPush","1");
				iparams.put("InStockSource","InStockSourceBatch");
				ReactViewActivity.showRNView(this, "PostSmsPage", iparams);
			}
		}
	}

	/**
	 * 手机号输入切换：showEdit=true 显示语音输入并清空手机号；false 显示清除按钮。
	 */
	public void togglePhoneInput(boolean showEdit) {
		// true clears both the phone text and the current phone; false only swaps the speech view
		// for the clear button.
		if (showEdit) {
			mSvPhone.setVisibility(View.VISIBLE);   //能够录音的布局
			mCleanPhone.setVisibility(View.GONE);
            mCurrentCode.setPhone(null);
            mEtPhone.setText("");
        } else {
			mSvPhone.setVisibility(View.GONE);
			mCleanPhone.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 重置手机号输入部分
	 */
	public void resetPhoneInput() {
		// Unlike togglePhoneInput(true), the text is left as it is; the text watcher calls this
		// once the field is already empty.
		mSvPhone.setVisibility(View.VISIBLE);
		mCleanPhone.setVisibility(View.GONE);
		mCurrentCode.setPhone(null);

    }

    public void resetWaybillInput() {
		mSvWaybill.setVisibility(View.VISIBLE);
		mCleanWaybill.setVisibility(View.GONE);
        mCurrentCode.setWaybillNo(null);

	}

	/**
	 * 运单号输入切换：showEdit=true 显示语音输入并清空运单号；false 显示清除按钮。
	 */
	public void toggleWaybillInput(boolean showEdit) {
		if (showEdit) {
			mSvWaybill.setVisibility(View.VISIBLE);
			mCleanWaybill.setVisibility(View.GONE);
			mCurrentCode.setWaybillNo(null);
			mEtWaybill.setText("");

		} else {
			mSvWaybill.setVisibility(View.GONE);
			mCleanWaybill.setVisibility(View.VISIBLE);
		}
	}

	//-------------------- 扫描控制 --------------------

	public void pauseScanning() {
		// The scan buttons are also disabled, so the mode cannot be switched while scanning is
		// paused.
		setViewfinderHint(true, "暂停扫描");
        pauseBrandScanner();
        setScanIcon(mScanPhone, false);
        setScanIcon(mScanBrand, false);
        setViewEnabled(mScanPhone,false);
        setViewEnabled(mScanBrand, false);
    }

	/**
	 * 恢复扫描：按当前扫描模式显示提示和按钮状态，重新开始扫描。
	 */
	public void resumeScanning() {
            // The hint and the highlighted button follow the current mode before the scanner is
            // restarted and the buttons are enabled again.
            if(mScanningPhone){
                setViewfinderHint(true,PHONE_SCAN_HINT);
                setScanIcon(mScanPhone, true);
                setScanIcon(mScanBrand, false);
            }else{
                setViewfinderHint(true,WAYBILL_SCAN_HINT);
                setScanIcon(mScanPhone, false);
                setScanIcon(mScanBrand, true);
            }
        restartScanning();
        setViewEnabled(mScanPhone,true);
        setViewEnabled(mScanBrand, true);
    }

	/**
	 * 设置 View 可用状态。
	 */
	public void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		view.setClickable(enabled);
	}

	public void setViewfinderHint(boolean visible, String hint) {
		mViewfinderView.setHint(visible, hint);
	}

	/**
	 * 设置运单号和手机号输入框光标可见性。
	 */
	public void setCursorVisible(boolean visible) {
		mEtPhone.setCursorVisible(visible);
		mEtWaybill.setCursorVisible(visible);
	}

    public void updateSubmitTitle() {
        // For example 3 rows show "完成（3）" and an empty list shows "完成".
        if (mScanList.size() > 0) {
            mTitleSubmit.setText("完成（" + mScanList.size() + "）");
        }
        if (mScanList.size() == 0) {
            mTitleSubmit.setText("完成");
        }
    }

	public boolean isPhoneValid(String number) {
		// Vibrates for 500 ms on a mismatch, so a caller that tries the mobile pattern and then
		// the landline pattern vibrates even when the landline matches.
		boolean isNumber = RegexUtils.isMatch(mMobileRegex,number);
		if (!isNumber) {
			vibrate();
		}
		return isNumber;
	}

    public boolean isLandlineValid(String number){
        boolean isLandLine = RegexUtils.isMatch(mLandlineRegex,number);
        if (!isLandLine){
            vibrate();
        }
        return isLandLine;
    }

	public void stopSpeechRecognition() {
		if (mSvWaybill != null) {
			mSvWaybill.stopSpeech();
		}
		if (mSvPhone != null) {
			mSvPhone.stopSpeech();
		}
	}

//-------------------- 弹窗/提示 --------------------

    private void checkRepeatPhone() {
        // 当前快件信息完整时检查手机号是否重复
        if (isCodeComplete()) {
			// getRepeatInfo returns the count as text in element 0 and the popup text in element
			// 1; any count other than "1", with a new pick code, opens the popup for the current
			// record.
			String[] intArray = ScanDataUtils.getRepeatInfo(mScanList, mCurrentCode.getPhone(), mCurrentCode.getPickCode());
            if (!"1".equals(intArray[0])
                    && mNewPickCode
                    && intArray != null) {
                showDuplicatePhoneDialog(Integer.parseInt(intArray[0]), intArray[1], 0);
            } else {
                resumeWaybillScan();
            }
        } else {
			resumeWaybillScan();
        }
    }

    /**
     * 修改列表中的手机号：格式不正确时提示；否则更新取件码、重复数与客户信息，新号码重复时弹窗提示。
     */
    private void editPhoneAt(String newPhoneStr, int index) {
        // Rejected only when the number matches neither the mobile nor the landline pattern.
        if (!isPhoneValid(newPhoneStr) && !isLandlineValid(newPhoneStr)) {
            ToastUtils2.show("请输入正确的联系方式");
        } else if (!newPhoneStr.equals(mScanList.get(index).getPhone())) {
            // In phone_end_add mode the pick code depends on the phone, so the row's code is
            // regenerated for the new number.
            if ("phone_end_add".equals(getScanMode())) {
                String pickCode = generatePickCodeFor(newPhoneStr, mScanList.get(index).getWaybillNo());
                mScanList.get(index).setPickCode(pickCode);
            }
            // The index is set before the lookup so applyCustomerName updates this row and not the
            // current record.
            mEditingIndex = index;
            mPresenter.queryCustomer(newPhoneStr);
            //重复电话处理，先减数量
            String[] intArray = ScanDataUtils.getRepeatInfoAt(mScanList, mScanList.get(index).getPhone(), index);
            PickCodeManager.updateRepeatCount(mScanList, Integer.parseInt(intArray[0]) - 1,
                    mScanList.get(index).getPhone());
            saveScanListToDb();
            //更新修改后的字段
            mScanList.get(index).setPhone(newPhoneStr);
            updateCodeInDb(mScanList.get(index));
            mAdapter.notifyItemChanged(index);
            // The new phone's group is counted with the row already changed; a count other than
            // "1" opens the popup in edit mode after 200 ms.
            String[] intArray2 = ScanDataUtils.getRepeatInfoAt(mScanList, newPhoneStr, index);
            if (intArray2 != null && !"1".equals(intArray2[0])) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDuplicatePhoneDialog(Integer.parseInt(intArray2[0]), intArray2[1], -1);
                    }
                }, 200);
            }
        }

    }

	/**
	 * Same test as checkRepeatPhone, but used after a waybill is accepted, so the fallback
	 * switches to phone scanning, the next input needed.
	 */
	private void checkRepeatAndSchedule() {
		// 当前快件信息完整时检查手机号是否重复
		if (isCodeComplete()) {
			String[] intArray = ScanDataUtils.getRepeatInfo(mScanList, mCurrentCode.getPhone(), mCurrentCode.getPickCode());
			if (!"1".equals(intArray[0])
					&& mNewPickCode
					&& intArray != null) {
				showDuplicatePhoneDialog(Integer.parseInt(intArray[0]), intArray[1], 0);
			} else {
				startPhoneScanDelayed(0);
			}
		} else {
			startPhoneScanDelayed(0);
		}


	}

    private boolean isCodeComplete() {
        // Regenerating the pick code and scrolling to the top are side effects of every
        // completeness check.
        generatePickCode();
        mScrollView.scrollTo(0, 0);
        if (mCurrentCode == null) {
            return false;
        }
        return !(mCurrentCode.getPhone() == null
                || mCurrentCode.getWaybillNo() == null
                || mCurrentCode.getBrand() == null
                || TextUtils.isEmpty(mCurrentCode.getPhone())
                || TextUtils.isEmpty(mCurrentCode.getWaybillNo())
                || TextUtils.isEmpty(mCurrentCode.getBrand()));
    }

	/**
	 * 手机号重复弹窗。mode 为 0 时处理当前快件，否则处理列表中刚修改的记录；
	 * 弹窗已显示时再次调用会关闭弹窗。
	 */
	protected void showDuplicatePhoneDialog(final int count, final String phoneStr, final int mode) {
		// count, phone and mode are captured when the popup is built, and the dismiss listener
		// clears the field so the next call builds a new popup with new values.
		if (mDuplicatePopup == null) {
			mDuplicatePopup = new ConfirmPopup(mContext);
			mDuplicatePopup.setTitle("手机号重复");
			mDuplicatePopup.setContent((CharSequence) phoneStr);
			mDuplicatePopup.setActionListener(new ConfirmPopup.PopupActionListener() {
				@Override
				public void onConfirm() {
					if (mode == 0) {
						// Confirming applies the new count to every row with this phone and saves,
						// then commits the current record after 800 ms and flips the scanner to
						// the other mode.
						PickCodeManager.updateRepeatCount(mScanList, count, mCurrentCode.getPhone());
						saveScanListToDb();
						mCurrentCode.setRepeatCount(count);
						mRepeatSuffix = "*" + count;
						addScanAfterDelay();
						restartScanning();
						if (mScanningPhone) {
							startWaybillScan();
						} else {
							startPhoneScan();
						}
					} else {
						// In edit mode the group count is applied to the edited row's new
						// phone.
						PickCodeManager.updateRepeatCount(mScanList, count, phoneStr);
						saveScanListToDb();
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onClear() {
					// 清除手机号输入框
					if (mode == 0) {
						// Clearing drops the current phone so a different one can be scanned or
						// typed.
						mCurrentCode.setPhone("");
						mEtPhone.setText("");
						restartScanning();
					}
				}

				@Override
				public void onIgnore() {
					// Ignoring commits the record without changing any repeat counts.
					if (mode == 0) {
						addScanAfterDelay();
						restartScanning();
						if (mScanningPhone) {
							startWaybillScan();
						} else {
							startPhoneScan();
						}
					}
				}
			});
			mDuplicatePopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mDuplicatePopup = null;
				}
			});
			mDuplicatePopup.showPopupWindow();
		} else if (mDuplicatePopup.isShowing()) {
			mDuplicatePopup.dismiss();
			mDuplicatePopup = null;
		} else {
			mDuplicatePopup.showPopupWindow();
		}
	}

	private void vibrate() {
		VibratorUtils.vibrate(mContext,500);
	}

	private void showLocalPhone(String localPhoneStr) {
		// For example "13800001234" shows "138" and "1234", and the user types the middle four
		// digits.
		if (localPhoneStr != null && localPhoneStr.length() == 11) {
			mTvLocalPhoneFist.setText(localPhoneStr.substring(0, 3));
			mTvLocalPhoneLast.setText(localPhoneStr.substring(7, 11));
			togglePhoneInput(false);
			toggleLocalPhone(true);
		}
	}

	/**
	 * 删除列表项后，同手机号其余记录的重复数减一。
	 */
	private void deleteDuplicateRow(String phoneStr, String pickCode) {
		// getRepeatInfo runs on the list without the deleted row; a value above 1, minus one,
		// becomes the repeat count of the other rows with this phone, and values of 1 or less
		// change nothing.
		String[] position = ScanDataUtils.getRepeatInfo(mScanList, phoneStr, pickCode);
		if (position != null && Integer.parseInt(position[0]) > 1) {
			PickCodeManager.updateRepeatCount(mScanList, Integer.parseInt(position[0]) - 1, phoneStr);
			saveScanListToDb();
			mAdapter.notifyDataSetChanged();
		}
	}

	private String getLocalPhone() {
		// Joins first, middle and last parts, for example "138" + "0000" + "1234"; it is empty
		// once toggleLocalPhone(false) has cleared them.
		return (mTvLocalPhoneFist.getText() + mEtLocalPhoneCenter.getText().toString().trim() + mTvLocalPhoneLast.getText()).trim();
	}

	private void toggleLocalPhone(boolean showLocal) {
		if (showLocal) {
			mTvLocalPhoneLast.setVisibility(View.VISIBLE);
			mTvLocalPhoneFist.setVisibility(View.VISIBLE);
			mEtLocalPhoneCenter.setVisibility(View.VISIBLE);
			mEtLocalPhoneCenter.requestFocus();
			mEtPhone.setVisibility(View.GONE);
		} else {
			mTvLocalPhoneLast.setVisibility(View.GONE);
			mTvLocalPhoneFist.setVisibility(View.GONE);
			mEtLocalPhoneCenter.setVisibility(View.GONE);
			mEtPhone.setVisibility(View.VISIBLE);
			mTvLocalPhoneLast.setText("");
			mTvLocalPhoneFist.setText("");
			mEtLocalPhoneCenter.setText("");
		}

	}

	/**
	 * Row whose customer page was opened last; modifyName updates it only if its phone still
	 * matches the event's phone.
	 */
	private int mSelectedIndex;

	/**
	 * Sticky delivery hands over the latest event of this type when subscribing, so a result
	 * posted while the screen was stopped is still applied.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void modifyName(EventBusNotificationBean evbus) {
		if (evbus.getName().equals("BatchInstockNewCustomerInfo")){
			if(mScanList.size() > mSelectedIndex){
				Map newInfo = evbus.getValue();
				// The phone check protects against the list having changed since the page was
				// opened; the tag arrives as a string and is parsed to an int.
				if(newInfo.get("phone").equals(mScanList.get(mSelectedIndex).getPhone())){
					mScanList.get(mSelectedIndex).setName((String) newInfo.get("name"));
					mScanList.get(mSelectedIndex).setNameBG(Integer.parseInt((String) newInfo.get("tag")));
					updateCodeInDb(mScanList.get(mSelectedIndex));
					mAdapter.notifyItemChanged(mSelectedIndex);
				}else {
					ToastUtils2.show("修改失败！");
				}

			}
		}

	}

	/**
	 * 初始化品牌开关：根据保存的状态设置图片，并监听切换。
	 */
	public void initSwitchButton() {
		// The switch starts from the state saved for this user.
		boolean isOn = isSwitchSaved();
		mSwitchButton.setImageView(isOn);
		mSwitchButton.setOnClickListener(new SwitchButton.OnSwitchListener() {
			@Override
			public void onSwitch(boolean checkedState) {
				saveSwitchState();
				if (checkedState) { // 开：不展示品牌图标，改为文字展示
					toggleBrandIcon(true);
					if (mCurrentCode.getWaybillNo() != null && !TextUtils.isEmpty(mCurrentCode.getWaybillNo())) {
						// Turning the switch on queries an existing waybill again with an empty
						// brand, so the server supplies the brand.
						queryWaybillBrand(mCurrentCode.getWaybillNo(), "");
					}
				} else {
					toggleBrandIcon(false);
					// Turning it off clears the brand, and updateBrandState then restores the
					// saved brand or opens the picker.
					mCurrentCode.setBrand("");
					updateBrandState();
				}
			}
		});
	}

	public boolean isSwitchSaved() {
		// The key is the screen name plus the user's cm_id, so each user keeps their own switch
		// state.
		return UserUtils.getBoolean("StorageInBatchActivity" + mLoginUser.getCm_id());
	}

	public void saveSwitchState() {
		UserUtils.putBoolean("StorageInBatchActivity" + mLoginUser.getCm_id(), isSwitchChecked());
	}

	public boolean isSwitchChecked() {
		return mSwitchButton.getSwitchStatus();
	}

	public void hideBrandIcon() {
        toggleBrandIcon(true);
    }

    private void toggleBrandIcon(boolean showText) {
        if (showText) {
            mIvBrandIcon.setVisibility(View.GONE);
            mIvIconTriangle.setVisibility(View.GONE);
            mTvBrandText.setVisibility(View.VISIBLE);
        } else {
            mIvBrandIcon.setVisibility(View.VISIBLE);
            mIvIconTriangle.setVisibility(View.VISIBLE);
            mTvBrandText.setVisibility(View.GONE);
            setBrandIcon(mCurrentCode.getBrand());
        }
    }

    private void queryWaybillBrand(String waybill, String brand) {
        // The brand parameter is not read: with the switch on an empty brand is sent, otherwise
        // the current record's brand.
        boolean switchOn = mSwitchButton.getSwitchStatus();
        if (switchOn) {
            mPresenter.checkWaybill(waybill, "");
        } else {
            mPresenter.checkWaybill(waybill, mCurrentCode.getBrand());
        }
    }

    private void queryWaybillBrandWithOcr(String waybill, String brand) {
        // Unlike queryWaybillBrand, this sends the given brand as it is, or an empty brand when it
        // is empty.
        if (TextUtils.isEmpty(brand)) {
            mPresenter.checkWaybill(waybill, "");
        }else {
            mPresenter.checkWaybill(waybill,brand);
        }
    }

    // 播放 R.raw 中与品牌同名的音频，找不到时忽略
    private void playBrandVoice(String brand) {
        if (brand == null && TextUtils.isEmpty(brand) || !UserUtils.isVoiceOn("brand")) {
            return;
        }
        try {
            // Looks up a raw resource field named exactly like the brand; a missing field throws,
            // and the catch skips the sound.
            Field field = R.raw.class.getDeclaredField(brand);
            playSound(field.getInt(null));
        } catch (Exception e) {
        }
    }

	// 同一 id 在 2 秒内只放行一次
	private boolean throttleClick(int viewId) {
		// For example two taps 500 ms apart: the first returns true and schedules removal at 2000
		// ms, the second returns false.
		if (mScanTimesMap.get(viewId) == null) {
			mScanTimesMap.put(viewId, 1);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanTimesMap.remove(viewId);
				}
			}, 2000);
			return true;
		}
		return false;
	}

	// 同一 key 在 2 秒内只放行一次
	private boolean throttleBrandVoice(String brand) {
		// Same 2000 ms window as throttleClick, keyed by a string.
		if (mVoiceTimesMap.get(brand) == null) {
			mVoiceTimesMap.put(brand, 1);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mVoiceTimesMap.remove(brand);
				}
			}, 2000);
			return true;
		}
		return false;
	}


}
