/*
 * Builds a list of recipients, each row holding a pick-up code, a phone number and a waybill
 * number, and sends the whole list in one batch. The batch goes either as SMS through a chosen
 * SmsTemplate or as a "yunhu" request through a chosen YunHuTemplate, whose recording can be
 * played on this page. Row 0 of the list is the entry row: sends and saves drop it, and this class
 * puts new entry rows at index 0. The rows outlive the page through the ScanData table, which
 * onPause writes and onStart reads back and empties. sendType, currentTab and currentMode route
 * the shared popup callbacks, and a Timer posts a tick to tickHandler each second while a
 * recording plays.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.cloud.SpeechError;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseWithPickCodeActivity;
import com.syvetra.posthouse.base.PickCodeListener;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PickCodeShowAdapter;
import com.syvetra.posthouse.business.activity.sendsms.adapter.SendSmsPhoneAdapter;
import com.syvetra.posthouse.business.activity.template.TemplateListActivity;
import com.syvetra.posthouse.business.activity.yunhu.YunHuTemplateActivity;
import com.syvetra.posthouse.business.entity.CustomerInfo;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SendMsgRequestBean;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.DateFormatUtil;
import com.syvetra.posthouse.util.speech.BottomDialogFragment;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.ContactEditDialog;
import com.syvetra.posthouse.view.MoreMenuPopup;
import com.syvetra.posthouse.view.ColorDividerDecoration;
import com.syvetra.posthouse.view.ConditionPopup;
import com.syvetra.posthouse.view.SendTimePopup;
import com.syvetra.posthouse.view.MenuPopup;
import com.syvetra.posthouse.view.YunhuTemplatePopup;

import gen.greendao.bean.HistorySmsItem;
import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.bean.YunHuTemplate;
import gen.greendao.dao.HistorySmsItemDao;
import gen.greendao.dao.ScanDataDao;
import gen.greendao.dao.SmsTemplateDao;
import gen.greendao.dao.YunHuTemplateDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import razerdp.basepopup.BasePopupWindow;

import rx.Subscription;
import rx.functions.Action1;

import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.http.api.StorageApi;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;
import com.syvetra.posthouse.util.SmsTextUtils;

/**
 * 批量发短信/发云呼页面
 */
public class SendSmsActivity extends RxRetrofitBaseWithPickCodeActivity implements PickCodeListener, BottomDialogFragment.SpeechCallback, MoreMenuPopup.OnOptionSelectListener, MenuPopup.OnMenuSelectListener, YunhuTemplatePopup.OnYunhuTemplateSelectListener {
	public static final String TAG = "SendSmsActivity";
	@BindView(R.id.tv_title_desc1)
	TextView tv_title_desc1;
	@BindView(R.id.tv_title_more1)
	TextView tv_title_more1;
	@BindView(R.id.drag_send_sms_icon)
	ImageView drag_send_sms_icon;
	@BindView(R.id.tv_send_sms_title_notify)
	TextView tv_send_sms_title_notify;
	@BindView(R.id.rl_send_sms_meng)
	RelativeLayout rl_send_sms_meng;
	@BindView(R.id.rl_send_sms_title_notify)
	RelativeLayout rl_send_sms_title_notify;
	@BindView(R.id.rl_send_sms_model)
	RelativeLayout rl_send_sms_model;
	@BindView(R.id.send_word_count)
	TextView send_word_count;
	@BindView(R.id.tv_send_sms_model)
	TextView tv_send_sms_model;
	@BindView(R.id.rl_send_sms_bottom_send)
	RelativeLayout rl_send_sms_bottom_send;
	@BindView(R.id.tv_send_sms_count)
	TextView tv_send_sms_count;
	@BindView(R.id.rv_send_sms_receipters)
	RecyclerView rv_send_sms_receipters;

	@BindView(R.id.rl_send_yunhu_info)
	RelativeLayout rl_send_yunhu_info;
	@BindView(R.id.tv_send_yunhu_title)
	TextView tv_send_yunhu_title;
	@BindView(R.id.ll_send_yunhu_template)
	LinearLayout ll_send_yunhu_template;
	@BindView(R.id.tv_send_yunhu_current)
	TextView tv_send_yunhu_current;
	@BindView(R.id.tv_send_yunhu_total)
	TextView tv_send_yunhu_total;
	@BindView(R.id.iv_send_yunhu_play)
	ImageView iv_send_yunhu_play;
	@BindView(R.id.pb_send_yunhu_current)
	ProgressBar pb_send_yunhu_current;

	/**
	 * Built over phoneItems. The class reads and edits the rows both through phoneItems and
	 * through phoneAdapter.getData(), and calls notifyDataSetChanged after each change so the list
	 * redraws.
	 */
	private SendSmsPhoneAdapter phoneAdapter;
	private LoginUserInfo loginUserInfo;//当前登录用户信息
	private CommonDialog.DialogBuilder dialogBuilder;
	private SmsTemplate smsTemplate;//模板列表页的短信模板
	private YunHuTemplate yunHuTemplate;///本地库存的用户选择好的发云呼的模板
	/**
	 * Starting pick-up code. onPickCodeSet sets it, onSendSuccess advances it with
	 * PickCodeUtils.nextPickCode and stores it with UserUtils.saveOriginInput, and it is passed to
	 * ScanPhoneActivity.
	 */
	private String originInput;//起始取件码的原始输入
	private List<WaybillPhoneItem> phoneItems = new ArrayList<>();
	private String pickCodeSeparator;//取件码分隔符
	private String pickCodeFormat;//取件码格式
	/**
	 * Read back from UserUtils after each change, and used by restoreScanData to give the new
	 * entry row its code.
	 */
	private String pickCodeRule; // 取件码跟随规则：normal_add / shelves_add / phone_end_add
	private PickCodeShowAdapter pickCodeAdapter;
	private String pickCodePattern = "^[A-Za-z]{1}[0-9]{0,5}|^[A-Za-z]{2}[0-9]{0,4}|^[0-9]{0,6}";// 校验取件码格式的正则
	private final int REQUEST_SMS_TEMPLATE = 2454;//短信模板列表页requestCode
	private final int REQUEST_YUNHU_TEMPLATE = 2455;//云呼模板列表页requestCode
	/**
	 * The what value that ProgressTimerTask posts to tickHandler once a second while a yunhu
	 * recording plays. The two request codes above are matched in onActivityResult.
	 */
	private final int MSG_YUNHU_TICK = 2456;//云呼模板播放计时
	/**
	 * currentTab holds TAB_SMS or TAB_SCAN. It decides which items showTitlePopup lists and what
	 * the three MenuPopup callbacks do. currentMode holds TAB_SMS_SETTING or TAB_YUNHU_SETTING and
	 * plays the same part for the settings menu.
	 */
	private final int TAB_SMS = 1;//当前选中的是发短信tab
	private final int TAB_SCAN = 2;//当前选中的是扫描录入tab
	private final int TAB_SMS_SETTING = 3;//当前选中的是短信设置
	private final int TAB_YUNHU_SETTING = 4;//当前选中的是云呼设置
	/**
	 * Order matters in each array: the first, second and third entries come back as the onFirst,
	 * onSecond and onThird menu or option callbacks. Those callbacks branch on currentTab or
	 * currentMode, not on the text.
	 */
	private String[] smsMenuItems = new String[]{"发短信", "发云呼"};//标题栏弹窗的菜单项
	private String[] scanMenuItems = new String[]{"扫手机号", "语音输入", "取件码设置"};//扫描录入弹窗的菜单项
	private String[] smsSettingItems = new String[]{"新建定时", "定时待发", "签名设置"};//短信设置的弹窗菜单项
	/**
	 * In yunhu mode these three entries store yunhu SMS modes 10, 20 and 30 through
	 * UserUtils.saveYunhuSmsMode. sendYunhu reads that mode to fill sms_tid and sms_ivr_sync.
	 */
	private String[] yunhuSettingItems = new String[]{"云呼时同步发短信", "云呼失败补发短信", "云呼不与短信关联"};//云呼设置的弹窗菜单项
	private int currentTab = TAB_SMS;// 当前界面中间的选项，默认在发短信
	private int currentMode = TAB_SMS_SETTING;//当前界面左侧选中的是短信设置还是云呼设置，默认是短信设置

	/**
	 * Null means send at once. buildSmsRequest turns a set value into epoch seconds, and
	 * onSendSuccess or the popup's cancel button set it back to null.
	 */
	private Date selectedSendTime;
	private SendTimePopup sendTimePopup = null;
	/**
	 * Only the clear button in confirmExit sets it to true. The save button and onSendSuccess set
	 * it back to false.
	 */
	private boolean discardData = false;//当前用户是否放弃了前次扫描记录的数据，如果放弃，onPause则不保存数据
	private TimePickerView timePicker;
	private ConditionPopup conditionPopup = null;
	private MenuPopup titleMenuPopup;//中间tab
	private ContactEditDialog contactEditDialog;//收件人姓名编辑框
	/**
	 * Holds "sms" or "yunhu". onFirstMenuClick and onSecondMenuClick switch it. At send time it
	 * decides between sendSms and sendYunhu and which template must be set.
	 */
	private String sendType = "sms";//实际发送方式，默认是用短信
	private YunhuTemplatePopup yunhuTemplatePopup;//发云呼模式下显示的第二个弹窗

	/**
	 * True while a recording plays. The play control in onClick stops or starts playback on this
	 * flag, and onPause stops playback when it is set.
	 */
	private boolean isPlayingYunhu = false;
	private MediaPlayer mediaPlayer = null;
	private int pickCodeIndex;// 设置取件码的位置
	/**
	 * playTimer runs playTimerTask every second, and tickHandler adds one to recordedSeconds per
	 * tick until the count reaches the template's voice length. stopPlayback and the completion
	 * listener reset all three fields.
	 */
	private Timer playTimer = null;
	private ProgressTimerTask playTimerTask = null;
	private int recordedSeconds = 0;//已播放时长（秒）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sms);
		LogUtils.d(TAG, "---------onCreate----------");
		tv_title_desc1.setText("发短信");
		tv_title_desc1.setBackgroundResource(R.drawable.shape_button_green1);
		tv_title_desc1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
		tv_title_more1.setText("设置");
		tv_title_more1.setVisibility(View.VISIBLE);
		// Pick-code settings are read from UserUtils under the "sendSms" key. onPickCodeSet writes
		// that key, and buildBatchData and buildYunhuData read it again at send time.
		loginUserInfo = UserUtils.getLoginUserInfo();
		originInput = UserUtils.getOriginInput();
		pickCodeRule = UserUtils.getPickCodeRule("sendSms");
		setPickCodeListener(this);
		// The guide mask shows only when the stored state is 1. Tapping it in onClick hides it and
		// stores 0, so it stays hidden on later visits.
		rl_send_sms_meng.setVisibility(UserUtils.getGuideMaskState() == 1 ? View.VISIBLE : View.GONE);//判断是否带蒙层
		pickCodeSeparator = UserUtils.getPickCodeSeparator("sendSms");
		pickCodeFormat = UserUtils.getPickCodeFormat("sendSms");
		// A single recipient passed in as a Serializable extra. It is added before the adapter is
		// built, and an entry row is put above it further down.
		if (getIntent().hasExtra("sendTarge")) {
			WaybillPhoneItem waybillPhoneItem = (WaybillPhoneItem) getIntent().getSerializableExtra("sendTarge");
			phoneItems.add(waybillPhoneItem);
		}

		rv_send_sms_receipters.setLayoutManager(new LinearLayoutManager(SendSmsActivity.this));
		rv_send_sms_receipters.addItemDecoration(new ColorDividerDecoration(mContext, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.gray_4)));
		phoneAdapter = new SendSmsPhoneAdapter(phoneItems, this);
		// The adapter calls this after a row is confirmed. The preview is refreshed so the word
		// count follows the longest pick-up code in the list.
		phoneAdapter.setCallback(new SendSmsPhoneAdapter.SimpleCallback() {
			@Override
			public void onConfirm() {
				if (smsTemplate != null) {
					refreshSmsContent();
				}
			}
		});
		rv_send_sms_receipters.setAdapter(phoneAdapter);
		// smsData is a JSON array of rows. The parsed rows go in front of anything already listed,
		// then a blank entry row is put at index 0.
		if (getIntent().hasExtra("smsData")) {
			List<WaybillPhoneItem> waybillPhoneItems = parseSmsData(getIntent().getStringExtra("smsData"));
			if (waybillPhoneItems != null && waybillPhoneItems.size() > 0) {
				phoneItems.addAll(0, waybillPhoneItems);
				phoneItems.add(0, new WaybillPhoneItem());
				phoneAdapter.notifyDataSetChanged();
				// The rows must be written to ScanData here. onStart runs restoreScanData, which
				// clears phoneItems and rebuilds it only from that table, so rows not saved would
				// be lost.
				saveScanData();
			}
		}
		// The sendTarge row gets an entry row above it only when it is the sole row, that is when
		// no smsData rows were added. The list is saved for the same reason as above.
		if (getIntent().hasExtra("sendTarge") && phoneItems.size() == 1) {
			phoneItems.add(0, new WaybillPhoneItem());
			phoneAdapter.notifyDataSetChanged();
			saveScanData();
		}
		phoneAdapter.setPhoneListener(new SendSmsPhoneAdapter.PhoneListener() {
			@Override
			public void onDataChanged() {
				rv_send_sms_receipters.smoothScrollToPosition(0);
			}
			@Override
			public void onPhoneEntered(String phoneNum) {
				fetchCustomerByPhone(phoneNum);
			}
		});
		phoneAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
				// position is captured as final so the dialog buttons below act on the clicked
				// row's index in the adapter list.
				final WaybillPhoneItem item = phoneAdapter.getData().get(position);
				switch (view.getId()) {
					case R.id.rl_send_sms_pickcode:
						pickCodeIndex = position;
						showPickCodeDialog(position, item, "sendSms");// 设置取件码
						break;
					case R.id.tv_phone_user_type:
						if (item == null) {
							return;
						}
						showContactEditor(item);
						break;
					case R.id.delete_phone_switch:
						final String phone = item.getPhone();
						// The phone-only button keeps the row and its pick-up code but blanks the
						// phone. The whole-row button removes the row and its saved ScanData
						// record, but only when the row had a phone.
						new CommonDialog.DialogBuilder().setTitle("删除那些内容").setMessage("你要删除整行还是只删除手机号").setPositiveButton("只删号码", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								phoneAdapter.getData().get(position).setPhone("");
								phoneAdapter.notifyDataSetChanged();
							}
						}).setNegativeButton("删除整行", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(!TextUtils.isEmpty(phone)){
									phoneAdapter.getData().remove(position);
									deleteScanRecord(item);
									phoneAdapter.notifyDataSetChanged();
								}
							}
						}).create(SendSmsActivity.this).show();
						break;

				}
			}
		});
		rl_send_sms_bottom_send.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long-pressing the send bar opens ScanPhoneActivity with the starting code and
				// the current top row, or null for an empty list. onFirstMenuClick sends the same
				// extras from the scan tab.
				Intent intent = new Intent(SendSmsActivity.this, ScanPhoneActivity.class);
				intent.putExtra("originInput", originInput);
				intent.putExtra("lastItem", phoneAdapter.getData().size() > 0 ? (Serializable) phoneAdapter.getData().get(0) : null);
				startActivity(intent);
				return true;
			}
		});
		drag_send_sms_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentTab must be set before the popup is built, because showTitlePopup picks
				// its items from it and the menu callbacks branch on it.
				currentTab = TAB_SCAN;
				showTitlePopup(drag_send_sms_icon);
			}
		});
		sendTimePopup = new SendTimePopup(this, popupClickListener);
		// Startup loads the notice banner and the default SMS template preview, purges history
		// older than five days and checks camera permission.
		loadNoticeText();
		loadSmsTemplate();
		deleteExpiredHistory();
		checkRequestCamera();//检查相机权限
	}

	private void deleteExpiredHistory() {
		// The cutoff is in epoch seconds, five days (432000 s) before now. With now at 1000000 s,
		// rows with Time below 568000 are deleted. saveHistorySms stores Time in the same unit.
		long expireSeconds = (System.currentTimeMillis() / 1000) - (60 * 60 * 24 * 5);
		HistorySmsItemDao itemDao = PostHouseApplication.getInstance().getDaoSession().getHistorySmsItemDao();
		// Only the current user's rows match, by the cm_id that saveHistorySms also writes to Uid.
		List<HistorySmsItem> expiredItems =
				itemDao.queryBuilder()
						.where(
								HistorySmsItemDao.Properties.Uid.eq(loginUserInfo==null?"":loginUserInfo.getCm_id()),
								HistorySmsItemDao.Properties.Time.lt(expireSeconds))
						.build()
						.list();
		if(expiredItems!=null&&expiredItems.size()>0){
			itemDao.deleteInTx(expiredItems);
		}
	}

	/**
	 * 取件码设置回调：保存规则，并按规则更新列表中的取件码
	 *
	 * @param inputContent 输入的取件码
	 * @param resultText   取件码跟随规则 normal_add,shelves_add,phone_end_add
	 * @param position     输入取件码发生变化的索引
	 * @param isAll        是否应用到所有
	 */
	@Override
	public void onPickCodeSet(String inputContent, String resultText, int position, boolean isAll) {
		// The code and the rule are stored first. pickCodeRule is then read back from UserUtils so
		// the field matches what was stored.
		originInput = inputContent;
		UserUtils.saveOriginInput(originInput);
		UserUtils.savePickCodeRule(resultText, "sendSms");// 保存取件码的追加规律
		// Adds the new starting code to the input history kept under the rule just saved (see
		// saveSmsSign).
		saveSmsSign(inputContent, UserUtils.getPickCodeRule("sendSms"));
		pickCodeRule = UserUtils.getPickCodeRule("sendSms");
		// Apply-to-all discards every row and the saved ScanData, leaving one row whose code is
		// the input. That row becomes the entry row.
		if (isAll) {//应用到所有
			phoneItems.clear();
			clearScanData();
			WaybillPhoneItem waybillPhoneItem = new WaybillPhoneItem();
			waybillPhoneItem.setPickCode(inputContent);
			phoneItems.add(waybillPhoneItem);
			phoneAdapter.notifyDataSetChanged();
		} else {
			// normal_add renumbers from the changed row up to the top. The other rules rewrite
			// only the changed row, because their suffix comes from that row's own waybill or
			// phone.
			if ("normal_add".equals(resultText)) {
				fillPickCodesFrom(position, inputContent, resultText);
			} else {//货架
				applyPickCodeRule(resultText, position, inputContent);
			}
			phoneAdapter.notifyDataSetChanged();
		}
		// The preview's word count depends on the longest code in the list, so it is recomputed
		// after any change.
		if (smsTemplate != null) {//跟随规则变化时，刷新短信内容
			refreshSmsContent();
		}
	}

	private void applyPickCodeRule(String pickCodeFollowRule, int position, String inputCode) {
		// The input code is extended with the last four characters of the row's waybill or phone.
		// If that value is empty or at most four characters long, the code is the bare input. An
		// unknown rule leaves the row unchanged.
		WaybillPhoneItem data = phoneAdapter.getData().get(position);
		if (data != null) {
			if ("normal_add".equals(pickCodeFollowRule)) {
				data.setPickCode(inputCode);
			} else if ("shelves_add".equals(pickCodeFollowRule)) {
				// shelves_add: with waybill 123456789 and input A1 the code becomes A16789.
				data.setPickCode(
						TextUtils.isEmpty(
								data.getWaybill()) || data.getWaybill().length() <= 4 ? inputCode : inputCode + data
								.getWaybill()
								.substring(data.getWaybill().length() - 4));//截取运单号后4位
			} else if ("phone_end_add".equals(pickCodeFollowRule)) {
				// phone_end_add: with phone 13800001234 and input A1 the code becomes A11234.
				data.setPickCode(TextUtils.isEmpty(data.getPhone()) || data.getPhone().length() <= 4 ? inputCode : inputCode + data.getPhone().substring(data.getPhone().length() - 4));//截取手机号码后四位
			}
		}
	}

	/**
	 * 补齐取件码
	 *
	 * @param position
	 * @param inputCode
	 * @param pickCodeFollowRule
	 */
	private void fillPickCodesFrom(int position, String inputCode, String pickCodeFollowRule) {
		List<WaybillPhoneItem> waybillPhoneItems = phoneAdapter.getData();
		// A position past the end of the list does nothing.
		if (waybillPhoneItems == null || position >= waybillPhoneItems.size()) return;
		String code = inputCode;
		// Walks from the changed row towards index 0, the top, so the rows above it get successive
		// codes. With position 2 and input 5, row 2 gets 5, row 1 gets nextPickCode of 5, and row
		// 0 gets the code after that. Null rows are skipped and do not advance the code.
		for (int i = position; i >= 0; i--) {
			WaybillPhoneItem data = waybillPhoneItems.get(i);
			if (data != null) {
				data.setPickCode(code);
				// The format is read from UserUtils on every step, not taken from the
				// pickCodeFormat field.
				code = PickCodeUtils.nextPickCode(UserUtils.getPickCodeFormat("sendSms"), code, pickCodeFollowRule);
			}
		}
	}

	private void deleteScanRecord(WaybillPhoneItem data) {
		// Rows without a phone are not looked up. Otherwise the match is on user id, the "sendSms"
		// type, pick code and phone, as saveScanData writes them.
		if(!TextUtils.isEmpty(data.getPhone())){
			List<ScanData> list = PostHouseApplication
					.getInstance()
					.getDaoSession()
					.getScanDataDao()
					.queryBuilder()
					.where(
							ScanDataDao.Properties.Uid.eq(loginUserInfo == null ? "" : loginUserInfo.getId()),
							ScanDataDao.Properties.Type.eq("sendSms"),
							ScanDataDao.Properties.PickCode.eq(data.getPickCode()),
							ScanDataDao.Properties.Phone.eq(data.getPhone()))
					.list();
			if(list!=null&&list.size()>0){
				// Only the first match is deleted, so if two saved rows share code and phone, one
				// of them stays.
				PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(list.get(0));
			}
		}
	}

	/**
	 * Maps pickup_code, express_phone and waybill_no of each JSON object onto a row. Empty input
	 * or an empty array yields an empty list, not null.
	 */
	private List<WaybillPhoneItem> parseSmsData(String stringExtra) {
		List<WaybillPhoneItem> waybillPhoneItems = new ArrayList<>();
		if (!TextUtils.isEmpty(stringExtra)) {
			JSONArray jsonArray = JSONArray.parseArray(stringExtra);
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					WaybillPhoneItem item = new WaybillPhoneItem();
					JSONObject jo = jsonArray.getJSONObject(i);
					item.setPickCode(jo.getString("pickup_code"));
					item.setPhone(jo.getString("express_phone"));
					item.setWaybill(jo.getString("waybill_no"));
					waybillPhoneItems.add(item);
				}
			}
		}
		return waybillPhoneItems;
	}

	private void restoreScanData() {
		// The in-memory list is thrown away and rebuilt entirely from ScanData. saveScanData, run
		// in onPause, is what put those rows there.
		List<ScanData> scanData = queryScanData();
		phoneItems.clear();
		pickCodeRule = UserUtils.getPickCodeRule("sendSms");
		if (scanData != null && scanData.size() > 0) {
			String prePickCode = "0";
			for (int i = 0; i < scanData.size(); i++) {
				WaybillPhoneItem item = new WaybillPhoneItem();
				item.setPickCode(scanData.get(i).getPickCode());
				item.setPhone(scanData.get(i).getPhone());
				item.setWaybill(scanData.get(i).getWaybill());
				item.setTimes(scanData.get(i).getTimes());
				// Only rows whose phone has at least 11 characters are kept, each inserted at
				// index 0 so saveScanData's reversal is undone. Other rows are deleted from the
				// table and their code is remembered, with an empty code counted as 0.
				if(!TextUtils.isEmpty(scanData.get(i).getPhone())&&scanData.get(i).getPhone().length()>=11){
					phoneItems.add(0, item);
				}else{
					prePickCode = TextUtils.isEmpty(item.getPickCode())?"0":item.getPickCode();
					deleteScanRecord(item);
				}
			}
			// When rows were kept, the next code continues from the top kept row, and customer
			// details for all of them are fetched in one request.
			if(phoneItems.size()>0){
				prePickCode = phoneItems.get(0).getPickCode();
				syncCustomerInfo();
			}
			// A fresh entry row goes on top with the code that follows prePickCode. When no row
			// was kept, prePickCode is the code of the last dropped row.
			WaybillPhoneItem item1 = new WaybillPhoneItem();
			item1.setPickCode(PickCodeUtils.nextPickCode(originInput, prePickCode, pickCodeRule));
			phoneItems.add(0, item1);
		} else {
			// With nothing saved, the list is already empty after clear(), so the entry row starts
			// from the stored starting code.
			if (phoneItems.size() < 1) {
				WaybillPhoneItem item1 = new WaybillPhoneItem();
				item1.setPickCode(UserUtils.getOriginInput());
				phoneItems.add(item1);
			}
		}
		// The table is emptied once the rows are in memory. onPause writes them again when the
		// page is left.
		clearScanData();
	}

	private void showIncompleteWarning(final List<WaybillPhoneItem> allItems) {
		// The builder is created once and shared with showSendSuccess. Each call sets its title,
		// message and both buttons again.
		if (dialogBuilder == null) {
			dialogBuilder = new CommonDialog.DialogBuilder();
		}
		dialogBuilder.setTitle("温馨提示").setMessage("取件码或手机号信息不完整，已标红，是否继续发送？").setPositiveButton("继续发送", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The channel is taken from sendType when the button is pressed, not when the
				// dialog opened.
				if("sms".equals(sendType)){
					sendSms(allItems);
				}else{
					sendYunhu(allItems);
				}
			}
		}).setNegativeButton("取消发送", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create(this).show();
	}

	private void showMoreMenu() {
		// The items follow currentMode. A choice comes back through onFirstOptionClick,
		// onSecondOptionClick or onThirdOptionClick.
		MoreMenuPopup moreMenu = new MoreMenuPopup(SendSmsActivity.this, Arrays.asList(currentMode == TAB_SMS_SETTING ? smsSettingItems : yunhuSettingItems));
		moreMenu.setOnOptionSelectListener(this);
		if (moreMenu.isShowing()) {
			moreMenu.dismiss();
		} else {
			moreMenu.showPopupWindow(R.id.tv_title_more1);
		}
	}

	private void loadNoticeText() {
		StorageApi api = new StorageApi();
		// The banner shows only when the response has a non-empty "ad" string; any other response
		// hides it. The subscription goes to mCompositeSubscription, as it does for the other Rx
		// requests here.
		Subscription subscription = api.getNotice("23").subscribe(newSubscriber(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject jsonObject) {
				handleResponse(jsonObject);
			}

			public void handleResponse(JSONObject response) {
				if (response != null && !TextUtils.isEmpty(response.getString("ad"))) {
					tv_send_sms_title_notify.setText(response.getString("ad"));
					rl_send_sms_title_notify.setVisibility(View.VISIBLE);
				} else {
					rl_send_sms_title_notify.setVisibility(View.GONE);
				}
			}
		}));
		mCompositeSubscription.add(subscription);
	}

	@OnClick({R.id.iv_send_sms_notify, R.id.rl_send_sms_model,R.id.ll_send_yunhu_template,R.id.ll_send_yunhu_play, R.id.rl_send_sms_bottom_send, R.id.rl_send_sms_meng, R.id.iv_title_back1, R.id.tv_title_desc1,R.id.tv_title_more1})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_title_desc1:
				// An open condition popup is closed and forgotten before the title menu opens.
				if (conditionPopup != null && conditionPopup.isPopupShowing()) {
					conditionPopup.hidePopup();
					conditionPopup = null;
				}
				currentTab = TAB_SMS;
				showTitlePopup(view);
				break;
			case R.id.iv_title_back1:
				// More than one row means at least one recipient besides the entry row, so leaving
				// asks whether to keep them.
				if (phoneAdapter.getData().size()>1) {
					confirmExit();
				} else {
					finish();
				}
				break;
			case R.id.iv_send_sms_notify:
				rl_send_sms_title_notify.setVisibility(View.GONE);
				break;
			case R.id.rl_send_sms_model:
				// The saved rows are cleared before the template list opens. The onPause that
				// follows writes the current list back.
				clearScanData();
				Intent templateIntent = new Intent(this, TemplateListActivity.class);
				startActivityForResult(templateIntent, REQUEST_SMS_TEMPLATE);
				break;
			case R.id.tv_title_more1:
				showMoreMenu();
				break;
			case R.id.ll_send_yunhu_template://跳转到模板列表页
				Intent intent = new Intent(this, YunHuTemplateActivity.class);
				// chooseAble is passed to the list page. onActivityResult then reloads the default
				// yunhu template, whatever the result code.
				intent.putExtra("chooseAble",true);
				startActivityForResult(intent, REQUEST_YUNHU_TEMPLATE);
				break;
			case R.id.ll_send_yunhu_play:
				// Without a template there is nothing to play. Otherwise the button toggles
				// playback on isPlayingYunhu.
				if (yunHuTemplate == null) {
					showToast("云呼模板错误，请重新选择！");
					return;
				}
				if (isPlayingYunhu) {
					stopPlayback();
				} else {
					playYunhuTemplate();
				}

				break;
			case R.id.rl_send_sms_bottom_send:
				Log.i("tag", "列表数据长度：" + phoneItems.size());
				// Both list sizes go into logBuffer, which writeSendLog saves to file after a
				// successful send.
				logBuffer.append("\nthe length of data showing in list ：" + phoneItems.size() + "==" + phoneAdapter.getData().size());
				List<WaybillPhoneItem> allItems = new ArrayList<>();
				allItems.addAll(phoneItems);
				// The copy drops index 0, the entry row. Sending a copy also keeps these items
				// intact after onSendSuccess clears the screen list.
				allItems.remove(0);
				// A send needs the template of the chosen channel. A missing one stops the send
				// here with a toast.
				if("sms".equals(sendType)&&smsTemplate==null){
					showToast("请选择短信模板！");
					return;
				}
				if("yunhu".equals(sendType)&&yunHuTemplate==null){
					showToast("请选择云呼模板！");
					return;
				}
				// With at least one row, and every code and phone valid, the send goes out
				// directly. An empty list or any invalid row goes to showIncompleteWarning, whose
				// continue button sends the same list.
				if (allItems.size() > 0 && checkPickCodeValid(allItems)) {//数据完整时直接发送
					if("sms".equals(sendType)){
						sendSms(allItems);
					}else{
						sendYunhu(allItems);
					}

				} else {
					showIncompleteWarning(allItems);
				}
				break;
			case R.id.rl_send_sms_meng://点击蒙层，消除蒙层，禁止下次进入再显示蒙层
				rl_send_sms_meng.setVisibility(View.GONE);
				UserUtils.setGuideMaskState(0);
				break;
		}
	}

	private void loadSmsTemplate() {
		if (loginUserInfo==null) {
			showToast("登陆信息获取失败，请重新登陆！");
		}
		// The default template is looked up by the user's cm_id passed through CmIdCodec.decode.
		// The query still runs after the toast when no user is logged in.
		List<SmsTemplate> bigSmsTemplate = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(loginUserInfo == null?"":CmIdCodec.decode(loginUserInfo.getCm_id())), SmsTemplateDao.Properties.IsDefault.eq(true)).build().list();
		// When no default is found, the field keeps its previous value.
		if (bigSmsTemplate != null && bigSmsTemplate.size() > 0) {
			smsTemplate = bigSmsTemplate.get(0);
		}
		if (smsTemplate != null) {
			refreshSmsContent();
		} else {
			tv_send_sms_model.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
			tv_send_sms_model.setText("点击此处选择/更换模板");
		}
	}

	private void refreshSmsContent() {
		tv_send_sms_model.setTextColor(ContextCompat.getColor(this, R.color.gray_1));
		// The stored sign is wrapped in 【】. Without one, the same default sign text that
		// fillSmsSign sends is shown.
		String sign = UserUtils.getSmsSign();
		if (!TextUtils.isEmpty(sign)) {
			showSmsContent("【" + sign + "】");
		} else {
			showSmsContent("【示例网点】");
		}
	}

	private void showSmsContent(String sign) {
		// Needs smsTemplate to be set; every caller checks it or has just set it.
		String wholeTemplate = smsTemplate.getContent();
		String fillTemplate = sign + wholeTemplate;
		//遍历判断包含了占位符，做替换处理
		for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++) {
			if (fillTemplate.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i])) {
				fillTemplate = fillTemplate.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);
				LogUtils.d("showContent", "----showContent-----" + fillTemplate);
			}
		}
		tv_send_sms_model.setText(SmsTextUtils.PlaceholderConverter.getInstance(mContext).convert(fillTemplate));
		//当前短信字数：占位符按实际内容的长度计算
		int contentLen = sign.length() + wholeTemplate.length();
		String pickCodePre = calcPickCodePrefix();
		String phone = loginUserInfo == null ? "" : loginUserInfo.getConcat_phone();
		String area = loginUserInfo == null ? "" : loginUserInfo.getConcat_location();
		if (wholeTemplate.contains("#DH#")) {
			// #DH# counts as nothing, so its four characters are removed.
			contentLen = contentLen - 4;
		}
		if (wholeTemplate.contains("#NO#") && !TextUtils.isEmpty(pickCodePre)) {
			// #NO#, #YZDZ# and #YZDH# are adjusted only when their value is known. With an empty
			// value, the placeholder's own characters stay in the count.
			contentLen = contentLen + pickCodePre.length() - 4;
		}
		if (wholeTemplate.contains("#YZDZ#") && !TextUtils.isEmpty(area)) {
			contentLen = contentLen + area.length() - 6;
		}
		if (wholeTemplate.contains("#YZYYSJ#")) {
			// #YZYYSJ# is always adjusted, counting 5 or 6 characters for the opening time.
			contentLen = contentLen + getStartTimeLength() - 8;
		}
		if (wholeTemplate.contains("#YZDH#") && !TextUtils.isEmpty(phone)) {
			contentLen = contentLen + phone.length() - 6;
		}
		send_word_count.setText("(当前短信字数" + contentLen + "字)");
		// Above 70 characters the count turns to the warning color.
		if (contentLen > 70) {
			send_word_count.setTextColor(getResources().getColor(R.color.sms_word_count));
		} else {
			send_word_count.setTextColor(getResources().getColor(R.color.default_green));
		}
	}

	private String calcPickCodePrefix() {
		// Returns the longest non-empty pick-up code in the list, the first one on a tie, or the
		// empty string when no row has a code. For codes 9, A12 and B34 it returns A12.
		String prePickCode = "";
		if (phoneAdapter.getData().size() > 0) {
			for (int i = 0; i < phoneAdapter.getData().size(); i++) {
				WaybillPhoneItem data = phoneAdapter.getData().get(i);
				String currentPickCode = data.getPickCode();
				if ((!TextUtils.isEmpty(currentPickCode) && !TextUtils.isEmpty(prePickCode) && currentPickCode.length() > prePickCode.length()) || (!TextUtils.isEmpty(currentPickCode) && TextUtils.isEmpty(prePickCode))) {
					prePickCode = currentPickCode;
				}
			}
		}
		return prePickCode;
	}

	@NonNull
	private int getStartTimeLength() {
		// 5 is the count for an H:MM time. It is kept on any failure, including a missing user or
		// a non-numeric time.
		int result = 5;
		try {
			String startTime = loginUserInfo.getStart_time();
			if(!TextUtils.isEmpty(startTime)){
				// Colons are removed and the rest parsed: 9:30 gives 930 and counts 5, while 10:30
				// gives 1030 and counts 6.
				int allLength = Integer.parseInt(startTime.replace(":", "").trim());
				if (allLength >= 1000) {//开业时间小时为两位数时多计一个字符
					result = 6;
				}
			}
		} catch (Exception e) {
			LogUtils.i("tag", "接口返回的时间格式存在异常");
		}
		return result;
	}

	private void loadYunhuTemplate() {
		List<YunHuTemplate> yunHuTemplates = null;
		if(loginUserInfo!=null){
			// Only the user's default (chosen) template that has an ivid is taken.
			yunHuTemplates = PostHouseApplication
					.getInstance()
					.getDaoSession()
					.getYunHuTemplateDao()
					.queryBuilder()
					.where(
							YunHuTemplateDao.Properties.Uid.eq(loginUserInfo.getCm_id()),
							YunHuTemplateDao.Properties.Ivid.isNotNull(),
							YunHuTemplateDao.Properties.IsDefault.eq(true))
					.list();
		}
		// With no match or no user, the field keeps whatever template it held before.
		if (yunHuTemplates != null && yunHuTemplates.size() > 0) {
			yunHuTemplate = yunHuTemplates.get(0);
		}
		if (yunHuTemplate != null) {
			tv_send_yunhu_title.setText(yunHuTemplate.getTitle());
			rl_send_yunhu_info.setVisibility(View.VISIBLE);
			tv_send_yunhu_current.setText("00:00");
			pb_send_yunhu_current.setProgress(0);
			// The bar's maximum is the voice length in seconds, because tickHandler adds one to
			// the progress each second.
			pb_send_yunhu_current.setMax(yunHuTemplate.getVoice_length());
			tv_send_yunhu_total.setText(PickCodeUtils.formatSeconds(yunHuTemplate.getVoice_length()));
		} else {
			rl_send_yunhu_info.setVisibility(View.GONE);
			tv_send_yunhu_title.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
			tv_send_yunhu_title.setText("点击此处选择/更换模板");
		}
	}


	private void showSendTimePopup() {
		// Created again only if missing. onCreate already builds one with the same listener, whose
		// ok and cancel buttons are handled in popupClickListener.
		if (sendTimePopup == null) {
			sendTimePopup = new SendTimePopup(this, popupClickListener);
		}
		sendTimePopup.show(rl_send_sms_bottom_send);
	}

	private void dismissSendTimePopup() {
		if (sendTimePopup != null) {
			sendTimePopup.dismiss();
		}
	}

	private void showTimePicker() {
		// A new picker is built each time, starting at the chosen time or at twenty minutes from
		// now.
		timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
		timePicker.setTitle("请在定时时间点后查看记录");
		if (selectedSendTime == null) {
			timePicker.setTime(new Date(System.currentTimeMillis() + 20 * 60 * 1000));
		} else {
			timePicker.setTime(selectedSendTime);
		}
		timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Only hour, minute and second are taken and set on the current date, so a time
				// picked here is always on the current day.
				Date currentTime = new Date();
				currentTime.setHours(date.getHours());
				currentTime.setMinutes(date.getMinutes());
				currentTime.setSeconds(date.getSeconds());
				selectedSendTime = currentTime;
				// The label shows the hour unpadded and the minutes padded to two digits, for
				// example 9:05.
				tv_title_more1.setText(date.getHours() + ":" + String.format("%02d", date.getMinutes()));
			}

			@Override
			public void a() {
				selectedSendTime = null;
			}
		});
		timePicker.show();
	}



	private void fetchCustomerByPhone(final String phone) {
		StorageApi api = new StorageApi();
		Subscription subscription = api.getCustomerByPhone(phone).subscribe(newSubscriber(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject jsonObject) {
				handleResponse(jsonObject);
			}

			public void handleResponse(JSONObject response) {
				// The response counts only when it has a "tag" key and the list is not empty. Name
				// and note pass through CmIdCodec.decode before they are stored.
				if (response != null && response.containsKey("tag") && phoneAdapter.getData().size() > 0) {
					CustomerInfo info = new CustomerInfo();
					info.setId(response.getString("id"));
					info.setName(CmIdCodec.decode(response.getString("name")));
					info.setPhone(phone);
					info.setNote(CmIdCodec.decode(response.getString("note")));
					info.setTag(response.getInteger("tag"));
					updateCustomerInfo(info);
				}
			}
		}));
		mCompositeSubscription.add(subscription);
	}

	private void updateCustomerInfo(CustomerInfo info) {
		if (phoneAdapter.getData() != null) {
			List<WaybillPhoneItem> items = phoneAdapter.getData();
			for (int i = 0; i < items.size(); i++) {
				WaybillPhoneItem item = items.get(i);
				// A row matches when its phone, passed through CmIdCodec.decode, equals the
				// looked-up phone. Every matching row gets the same CustomerInfo object, so an
				// edit to it shows on all of them.
				if (item != null && CmIdCodec.decode(item.getPhone()).equals(info.getPhone())) {
					item.setInfo(info);
				}
			}
			phoneAdapter.notifyDataSetChanged();
		}
	}

	private void syncCustomerInfo() {
		// The phones of all rows are joined with commas and the trailing comma is trimmed: p1 and
		// p2 give "p1,p2," and then "p1,p2".
		String phones = "";
		StringBuilder phoneBuilder =new StringBuilder();
		for (int i = 0; i < phoneItems.size(); i++) {
			WaybillPhoneItem item = phoneItems.get(i);
			if (item != null && !TextUtils.isEmpty(item.getPhone())) {
				phoneBuilder.append(item.getPhone()).append(",");
			}
		}
		phones = phoneBuilder.toString();
		if (phones.endsWith(",")) {
			phones = phones.substring(0, phones.length() - 1);
		}
		StorageApi api = new StorageApi();
		// The response is an object keyed by phone. Rows are matched against phoneItems as it
		// stands when the reply arrives.
		Subscription subscription = api.getCustomersByPhones(phones).subscribe(newSubscriber(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject jsonObject) {
				handleResponse(jsonObject);
			}

			public void handleResponse(JSONObject response) {
				if (response != null) {
					for (int i = 0; i < phoneItems.size(); i++) {
						WaybillPhoneItem item = phoneItems.get(i);
						if (item != null && !TextUtils.isEmpty(item.getPhone())) {
							JSONObject jo = null;
							try {
								// A missing key gives null, and an entry that cannot be read as an
								// object is logged. Either way the row keeps its current info.
								jo = response.getJSONObject(item.getPhone());
							} catch (Exception e) {
								LogUtils.i("tag", "接口返回的数据格式异常");
							}
							if (jo != null) {
								CustomerInfo customerInfo = new CustomerInfo();
								customerInfo.setId(jo.getString("id"));
								customerInfo.setName(CmIdCodec.decode(jo.getString("name")));
								customerInfo.setPhone(item.getPhone());
								customerInfo.setNote(CmIdCodec.decode(jo.getString("note")));
								customerInfo.setTag(jo.getInteger("tag"));
								item.setInfo(customerInfo);
							}
						}
					}
					phoneAdapter.notifyDataSetChanged();
				}
			}
		}));
		mCompositeSubscription.add(subscription);
	}

	private void loadSmsCount() {
		StorageApi smsApi = new StorageApi();
		Subscription subscription = smsApi.getSmsCount().subscribe(newSubscriber(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject jsonObject) {
				handleResponse(jsonObject);
			}

			public void handleResponse(JSONObject response) {
				if (response != null) {
					// Counts missing from the response count as 0. The label gets the sum of the
					// fee, give and free counts, then the free count, so 100, 20 and 5 show 125
					// and 5.
					JSONObject jo = response.getJSONObject("sms_count_info");
					if (jo != null) {
						Integer feeCount = jo.getInteger("fee_count");
						Integer freeCount = jo.getInteger("free_count");
						Integer giveCount = jo.getInteger("give_count");
						int feeCountInt = feeCount == null ? 0 : feeCount;
						int freeCountInt = freeCount == null ? 0 : freeCount;
						int giveCountInt = giveCount == null ? 0 : giveCount;
						tv_send_sms_count.setText(String.format(getResources().getString(R.string.storage_in_sms_account_count),feeCountInt+giveCountInt+freeCountInt,freeCountInt));
					}
				}
			}
		}));
		mCompositeSubscription.add(subscription);
	}


	/**
	 * 检查是否有无效的取件码或者手机号
	 *
	 * @param phoneItems
	 */
	private boolean checkPickCodeValid(List<WaybillPhoneItem> phoneItems) {
		boolean valid = true;
		for (int i = 0; i < phoneItems.size(); i++) {
			WaybillPhoneItem cur = phoneItems.get(i);
			// A row fails when its code is empty, or when its phone is set but is not 11
			// characters long. A row with no phone passes here and is skipped later by
			// buildBatchData and buildYunhuData. An empty list returns true, which is why onClick
			// also checks the size.
			if (TextUtils.isEmpty(cur.getPickCode()) || (!TextUtils.isEmpty(cur.getPhone()) && cur.getPhone().length() != 11)) {
				valid = false;
				break;
			}
		}
		return valid;
	}


	private void sendSms(final List<WaybillPhoneItem> phoneItems) {
		Log.i("tag", "组装的数据长度:" + phoneItems.size());
		// The size of the list being sent is added to logBuffer for the send log.
		logBuffer.append("\nthe data before being called length is :"+phoneItems.size());
		showProgressDialog("正在发送...");
		StorageApi smsApi = new StorageApi();
		// On failure, doOnError records the items in local history. On success the recipients are
		// reported, the page is reset and history is written, in that order.
		Subscription subscription = smsApi.sendSms(buildSmsRequest(phoneItems))
				.doOnError(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						handleError(throwable);
					}
					public void handleError(Throwable error) {
						saveHistorySms(phoneItems);
					}
				})
				.subscribe(newSubscriber(new Action1<JSONObject>() {
					@Override
					public void call(JSONObject jsonObject) {
						handleResponse(jsonObject);
					}
					public void handleResponse(JSONObject response) {
						reportSmsRecipients(phoneItems);
						onSendSuccess(phoneItems);
						// This runs after onSendSuccess has cleared the screen list. The items are
						// still here because phoneItems in this method is the copy made in
						// onClick.
						saveHistorySms(phoneItems);
					}
		}));
		mCompositeSubscription.add(subscription);
	}

	/**
	 * 发云呼
	 * @param allItems
     */
	private void sendYunhu(final List<WaybillPhoneItem> allItems) {
		StorageApi api = new StorageApi();

		// Both values default to empty strings, and the stored yunhu SMS mode decides what is
		// filled in.
		String smsIvrSync = "";
		String smsTid = "";
		int yunhuSmsMode = UserUtils.getYunhuSmsMode();
		// Mode 0 sends nothing: no progress dialog and no request.
		if (yunhuSmsMode != 0) {
			showProgressDialog("正在发送...");
			switch (yunhuSmsMode){
				// Mode 10 sends the default SMS template's tid, with sms_ivr_sync set to 1.
				case 10:
					smsTid = getSmsTemplateTid();
					smsIvrSync = "1";
					LogUtils.d(TAG,"sendYunhu---发云呼时同步发短信---sms_ivr_sync--"+smsIvrSync+"--sms_tid--"+smsTid);
					break;
				case 20:
					smsTid = getSmsTemplateTid();
					// Mode 20 needs a tid. When no default SMS template or tid is found, both
					// values stay empty and the request carries no SMS settings.
					if(!TextUtils.isEmpty(smsTid)){//获取不到smstid时无法补发短信，只发送云呼
						smsIvrSync = "0";
						LogUtils.d(TAG,"sendYunhu---发云呼失败补发短信---sms_ivr_sync--"+smsIvrSync+"--sms_tid--"+smsTid);
					}
					break;
				// Mode 30 sets sms_ivr_sync to 0 with no tid. Any other non-zero mode sends both
				// values empty.
				case 30:
					smsIvrSync = "0";
					LogUtils.d(TAG,"sendYunhu---云呼不与短信关联---sms_ivr_sync--"+smsIvrSync+"--sms_tid--"+smsTid);
					break;
			}
			// The yunhu template's ivid goes with the rows from buildYunhuData. Failure and
			// success are handled as in sendSms.
			Subscription subscription = api.sendYunhu(yunHuTemplate.getIvid(), smsTid, "",buildYunhuData(allItems),smsIvrSync)
					.doOnError(new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							handleError(throwable);
						}
						public void handleError(Throwable error) {
							saveHistorySms(allItems);
						}
					})
					.subscribe(newSubscriber(new Action1<JSONObject>() {
						@Override
						public void call(JSONObject jsonObject) {
							handleResponse(jsonObject);
						}
						public void handleResponse(JSONObject response) {
							reportSmsRecipients(allItems);
							onSendSuccess(allItems);
							saveHistorySms(allItems);
						}
					}));
			mCompositeSubscription.add(subscription);
		}

	}

	/**
	 * 获取短信模板tid
	 */
	private String getSmsTemplateTid() {
		// Also assigns the found template to smsTemplate. Returns the empty string when no default
		// exists.
		String smsTid = "";
		List<SmsTemplate> smsTemplates = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(loginUserInfo == null ? "" : CmIdCodec.decode(loginUserInfo.getCm_id())), SmsTemplateDao.Properties.IsDefault.eq(true)).build().list();
		if (smsTemplates != null && smsTemplates.size() > 0) {
			smsTemplate = smsTemplates.get(0);
			smsTid = smsTemplate.getTid();

		}
		return smsTid;
	}

	/**
	 * 上报发送成功的号码
	 * @param allItems
     */
	private void reportSmsRecipients(List<WaybillPhoneItem> allItems) {
		if (loginUserInfo!=null) {
			// The response is ignored. The request reports the phone of every sent row as a JSON
			// array string, together with the site's area and phone. Nothing is sent when no user
			// is logged in.
			JSONArray data = new JSONArray();
			for (int i = 0; i < allItems.size(); i++) {
				data.add(allItems.get(i).getPhone());
			}
			// area joins concat_area and concat_location with no separator.
			String area = loginUserInfo.getConcat_area()+loginUserInfo.getConcat_location();
			String mobile = loginUserInfo.getConcat_phone();
			StorageApi api = new StorageApi();
			Subscription subscribe = api.reportRecipients(loginUserInfo.getCm_id(),data.toJSONString(),area,mobile).subscribe(newSubscriber(new Action1<JSONObject>() {
				@Override
				public void call(JSONObject jsonObject) {
					handleResponse(jsonObject);
				}

				public void handleResponse(JSONObject response) {

				}
			}));
			mCompositeSubscription.add(subscribe);
		}
	}


	private Map<String, String> buildSmsRequest(List<WaybillPhoneItem> phoneItems) {
		SendMsgRequestBean bean = new SendMsgRequestBean();
		// Needs smsTemplate to be set; onClick refuses an SMS send without it.
		bean.setSms_tid(smsTemplate.getTid());
		bean.setSms_content(smsTemplate.getContent());
		bean.setBatch_data(buildBatchData(phoneItems));
		fillSmsSign(bean);
		// send_time is the chosen time in epoch seconds (milliseconds divided by 1000), or the
		// empty string to send at once.
		bean.setSend_time(selectedSendTime == null ? "" : String.valueOf(selectedSendTime.getTime() / 1000));
		LogUtils.d(TAG, "getSendContent---当前定时短信定时---"+bean.getSend_time());
		// The yunhu fields stay empty for SMS sends, and brand is fixed.
		bean.setIvr_tid("");//云呼的模板tid
		bean.setSms_ivr_sync("");//短信发送是否与云呼模板同步
		bean.setBrand("dak");
		return bean.requestBean();
	}

	/**
	 * 填充短信签名，未设置时使用默认签名
	 *
	 * @param bean
     */
	private void fillSmsSign(SendMsgRequestBean bean) {
		// The stored sign is used as is. Without one, the default shown in the preview is sent, so
		// the preview and the request agree.
		String sign = UserUtils.getSmsSign();
		if(!TextUtils.isEmpty(sign)){
			bean.setSms_sign(sign);
			LogUtils.d(TAG, "---当前短信签名---"+sign);
		}else{
			bean.setSms_sign("示例网点");
			LogUtils.d(TAG, "---默认短信签名---示例网点");
		}

	}


	private String buildBatchData(List<WaybillPhoneItem> phoneItems) {
		JSONArray data = new JSONArray();
		for (int i = 0; i < phoneItems.size(); i++) {
			WaybillPhoneItem item = phoneItems.get(i);
			// Rows without a phone are left out of the batch.
			if (item != null && !TextUtils.isEmpty(item.getPhone())) {
				logBuffer.append("\nshow data"+i+" :"+item.getPhone());
				JSONObject jo = new JSONObject();
				// Under phone_end_add, a row whose times is above 1 sends that count after an
				// asterisk: code A11234 with times 3 gives A11234*3.
				if("phone_end_add".equals(UserUtils.getPickCodeRule("sendSms"))&&item.getTimes()>1){
					jo.put("bh", StringUtils.null2Length0(item.getPickCode()+"*"+item.getTimes()));//同一号码多件时附带件数
				}else{
					jo.put("bh", StringUtils.null2Length0(item.getPickCode()));
				}
				jo.put("dh", StringUtils.null2Length0(item.getWaybill()));
				jo.put("user_phone", StringUtils.null2Length0(item.getPhone()));
				data.add(jo);
			}
		}
		logBuffer.append("\n the array data is : "+data.toJSONString());
		// The JSON array is returned with a leading space, the same shape buildYunhuData returns.
		return " " + data.toJSONString();
	}

	/**
	 * 构造发云呼传递的数据参数
	 * @param allItems
	 * @return
     */
	private String buildYunhuData(List<WaybillPhoneItem> allItems) {
		JSONArray data = new JSONArray();
		for (int i = 0; i < allItems.size(); i++) {
			WaybillPhoneItem item = allItems.get(i);
			if (item != null && !TextUtils.isEmpty(item.getPhone())) {
				JSONObject jo = new JSONObject();
				// Same rules as buildBatchData under the keys no, dh and phone, with send_time
				// fixed at 0 on each row.
				if("phone_end_add".equals(UserUtils.getPickCodeRule("sendSms"))&&item.getTimes()>1){
					jo.put("no", StringUtils.null2Length0(item.getPickCode()+"*"+item.getTimes()));//同一号码多件时附带件数
				}else{
					jo.put("no", StringUtils.null2Length0(item.getPickCode()));
				}
				jo.put("dh", StringUtils.null2Length0(item.getWaybill()));
				jo.put("phone", StringUtils.null2Length0(item.getPhone()));
				jo.put("send_time", 0);
				data.add(jo);
			}
		}
		return " " + data.toJSONString();
	}

	/**
	 * 发送成功后重置列表和起始取件码，写入日志并提示
	 * @param allItems 已发送的数据
	 */
	private void onSendSuccess(List<WaybillPhoneItem> allItems) {
		// discardData goes back to false and the saved rows are cleared, since everything listed
		// has been sent.
		discardData = false;
		clearScanData();
		// The next starting code follows the first sent item, which was the row just below the
		// entry row. An empty list resets it to 1.
		originInput = allItems.size() > 0 ? PickCodeUtils.nextPickCode(originInput, allItems.get(0).getPickCode(), UserUtils.getPickCodeRule("sendSms")) : "1";
		UserUtils.saveOriginInput(originInput);
		// Only SMS sends reload the remaining SMS count.
		if("sms".equals(sendType)){
			loadSmsCount();
		}
		selectedSendTime = null;
		tv_title_more1.setText("设置");
		// The screen list is replaced by one entry row holding the new starting code. The list
		// passed in is a copy and is not touched.
		phoneAdapter.getData().clear();
		WaybillPhoneItem item = new WaybillPhoneItem();
		item.setPickCode(originInput);
		phoneAdapter.getData().add(item);
		phoneAdapter.notifyDataSetChanged();

		// The log is written before the success dialog, and logBuffer starts empty afterwards.
		writeSendLog();//发送成功后将当前发送的内容写入备份信息log中备份
		showSendSuccess();
	}

	private void showSendSuccess() {
		if (dialogBuilder == null) {
			dialogBuilder = new CommonDialog.DialogBuilder();
		}
		dialogBuilder.setTitle("发送成功");
		dialogBuilder.setMessage("已通过" + ("sms".equals(sendType)?"短信":"云呼") + "+微信推送消息\n请到短信记录中查看发送记录");
		dialogBuilder.setPositiveButton("点个赞", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.setNegativeButton("踩踩踩", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialogBuilder.create(this).show();
	}

	private void confirmExit() {
		// Both buttons clear the saved rows and finish. discardData decides whether the onPause
		// that runs while finishing writes the list back, so save keeps the rows for the next
		// visit and clear drops them.
		new CommonDialog.DialogBuilder().setTitle("温馨提示").setMessage("即将退出该页面，\n是否保存数据？").setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				discardData = false;
				clearScanData();
				finish();
			}
		}).setNegativeButton("清除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				discardData = true;
				clearScanData();
				finish();
			}
		}).create(this).show();
	}

	private void showContactEditor(final WaybillPhoneItem item) {
		// A dialog is built and shown only when none exists or the old one is hidden. A call while
		// one is showing closes it and forgets it.
		if (contactEditDialog == null || !contactEditDialog.isShowing()) {
			contactEditDialog = new ContactEditDialog(mContext);
			if (contactEditDialog.isShowing()) {
				contactEditDialog.dismiss();
			} else {
				contactEditDialog.showPopupWindow();
			}
			// A row without customer details gets a new CustomerInfo holding its phone, attached
			// before editing, so the saved name lands on the row's own object.
			final CustomerInfo customer = item.getInfo() != null ? item.getInfo() : new CustomerInfo();
			if (item.getInfo() != null) {
				contactEditDialog.getNameEdit().setText(item.getInfo().getName());
			} else {
				customer.setPhone(item.getPhone());
				item.setInfo(customer);
			}
			// The three type buttons save the typed name with tags 1, 2 and 0. An empty name does
			// nothing.
			contactEditDialog.setContactEditListener(new ContactEditDialog.ContactEditListener() {
				@Override
				public void onFirstTypeClick() {
					if (!TextUtils.isEmpty(contactEditDialog.getNameEdit().getText())) {
						saveContact(customer, contactEditDialog.getNameEdit().getText().toString(), 1);
					}
				}

				@Override
				public void onSecondTypeClick() {
					if (!TextUtils.isEmpty(contactEditDialog.getNameEdit().getText())) {
						saveContact(customer, contactEditDialog.getNameEdit().getText().toString(), 2);
					}
				}

				@Override
				public void onThirdTypeClick() {
					if (!TextUtils.isEmpty(contactEditDialog.getNameEdit().getText())) {
						saveContact(customer, contactEditDialog.getNameEdit().getText().toString(), 0);
					}
				}
			});
		} else {
			contactEditDialog.dismiss();
			contactEditDialog = null;
		}
	}

	private void saveContact(CustomerInfo item, String name, int tag) {
		// An empty name or a missing customer shows a toast. Otherwise the change is sent to the
		// server.
		if (TextUtils.isEmpty(name)) {
			showToast("联系人姓名不能为空！");
		} else if (item == null) {
			showToast("数据异常，请重新编辑！");
		} else {
			updateContact(item, name, tag);
		}
	}

	private void saveScanData() {
		// The entry row at index 0 is left out. The other rows go into ScanData under type
		// "sendSms".
		List<WaybillPhoneItem> currentData = new ArrayList<>();
		currentData.addAll(phoneAdapter.getData());
		if (currentData.size() > 0) {
			currentData.remove(0);
		}
		List<ScanData> scanDatas = new ArrayList<>();
		for (int i = 0; i < currentData.size(); i++) {
			//uid, pick_code, phone, type
			WaybillPhoneItem waybillPhoneItem = currentData.get(i);
			ScanData scanData = new ScanData();
			scanData.setPhone(waybillPhoneItem.getPhone());
			scanData.setPickCode(waybillPhoneItem.getPickCode());
			scanData.setWaybill(waybillPhoneItem.getWaybill());
			scanData.setType("sendSms");
			scanData.setTimes(waybillPhoneItem.getTimes());
			// Uid here is the user's id, the same key that queryScanData and deleteScanRecord
			// filter on.
			scanData.setUid(loginUserInfo == null ? "" : loginUserInfo.getId());
			// Inserting at index 0 reverses the order; restoreScanData reverses it again when it
			// rebuilds the list.
			scanDatas.add(0, scanData);
		}
		// insertOrReplaceInTx writes the whole batch in one transaction.
		PostHouseApplication.getInstance().getDaoSession().getScanDataDao().insertOrReplaceInTx(scanDatas);
	}

	private void saveSmsSign(String sign, String rule) {
		StringBuilder builder = new StringBuilder();
		// Keeps a '!'-separated history of the given value per rule under "sendSms"; onPickCodeSet
		// passes the starting code. A first entry X is stored as "X!", and later ones go through
		// mergeSignHistory.
		String signHistory = UserUtils.getInputHistory("sendSms", rule);
		if (!TextUtils.isEmpty(signHistory)) {
			String mergedHistory = mergeSignHistory(sign, builder, signHistory);
			UserUtils.saveInputHistory(mergedHistory, "sendSms", rule);
		} else {
			// With no history and an empty value, nothing is stored.
			if (!StringUtils.isEmpty(sign)) {
				builder.append(sign).append("!");
				UserUtils.saveInputHistory(builder.toString(), "sendSms", rule);
			}
		}
	}

	private void saveSignHistory(String sign) {
		// Merges the sign into the '!'-separated sign history kept under "sendSms".
		StringBuilder builder = new StringBuilder();
		String signHistory = UserUtils.getSignHistory("sendSms");
		if (!TextUtils.isEmpty(signHistory)) {
			String mergedHistory = mergeSignHistory(sign, builder, signHistory);
			UserUtils.saveSignHistory(mergedHistory, "sendSms");
		} else {
			builder.append(sign).append("!");
		}
	}

	/**
	 * Keeps a '!'-separated history of at most 8 entries. With fewer than 8, the new value is
	 * appended unless it is already one of the entries. With 8 or more, entries 1 to 7 are kept
	 * and the new value added, so "a!b!c!d!e!f!g!h!" plus "i" gives "b!c!d!e!f!g!h!i!". An empty
	 * sign returns "", which callers then store.
	 */
	private String mergeSignHistory(String sign, StringBuilder builder, String signHistory) {
		if (!StringUtils.isEmpty(sign)) {
			String[] historyInStorage = signHistory.split("!");
			if (historyInStorage == null || historyInStorage.length == 0) {
				if(!TextUtils.isEmpty(sign)){
					builder.append(sign).append("!");
				}
			} else if(historyInStorage.length<8) {
				builder.append(signHistory);
				// The duplicate check is an exact match against each entry. The old history is
				// copied as is, trailing '!' included.
				if (!Arrays.asList(historyInStorage).contains(sign)) {
					builder.append(sign).append("!");
				}
			}else{
				// Index 0, the oldest entry, is dropped, along with any entry past index 7. This
				// branch makes no duplicate check.
				for (int i = 1; i < 8; i++) {
					builder.append(historyInStorage[i]).append("!");
				}
				if(!TextUtils.isEmpty(sign)){
					builder.append(sign).append("!");
				}
			}
		}
		return builder.toString();
	}

	private void clearScanData() {
		// Deletes every saved "sendSms" row of the current user. With no user, nothing is deleted.
		List<ScanData> scanDatas = queryScanData();
		if (scanDatas != null && scanDatas.size() > 0) {
			PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scanDatas);
		}
	}

	private List<ScanData> queryScanData() {
		// Without a user there is no id to filter on, so null is returned and callers treat it as
		// no rows.
		if (loginUserInfo == null) return null;
		List<ScanData> itemOrigin = PostHouseApplication
				.getInstance()
				.getDaoSession()
				.getScanDataDao()
				.queryBuilder()
				.where(
						ScanDataDao.Properties.Type.eq("sendSms"),
						ScanDataDao.Properties.Uid.eq(loginUserInfo.getId()))
				.list();
		return itemOrigin;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.d(TAG, "----------------onStart------------");
		// Order matters: the list is rebuilt from ScanData first, then the adapter's
		// refreshPickCodes runs on the rebuilt rows, then the list redraws.
		restoreScanData();
		phoneAdapter.refreshPickCodes();
		phoneAdapter.notifyDataSetChanged();
		// The SMS count is reloaded on each return to the page.
		loadSmsCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview is redrawn on each resume. refreshSmsContent reads the sign from UserUtils
		// each time, so a sign changed on another page shows up.
		if (smsTemplate != null) {
			refreshSmsContent();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picking a call template drops the SMS template, whatever the result code. Picking an SMS
		// template drops the call template only in SMS mode; in call mode both are kept.
		if (requestCode == REQUEST_SMS_TEMPLATE) {
			if (!"yunhu".equals(sendType)) {
				yunHuTemplate = null;
			}
			// Reloads the stored default template; the returned data is not read.
			loadSmsTemplate();
		}else 	if (requestCode == REQUEST_YUNHU_TEMPLATE) {
			smsTemplate = null;
			loadYunhuTemplate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d(TAG, "---------------onPause-------------");
		// Rows are written to ScanData on each pause unless the user chose to clear them. onStart
		// reads and removes them again.
		if (!discardData) {//若用户选择放弃前次扫描记录，则不保存扫描数据
			saveScanData();
		}
		// Playback is stopped so the recording and its timer stop while the page is hidden.
		if(isPlayingYunhu){
			stopPlayback();
		}
	}




	@Override
	protected void onDestroy() {
		// Speech recognition is stopped before the base class is torn down.
		stopSpeechRecognize(false);
		super.onDestroy();
		if (sendTimePopup != null) {
			sendTimePopup.dismiss();
		}
		LogUtils.d(TAG, "---------------onDestroy-------------");
	}

	@Override
	public void onBackPressed() {
		// Same exit rule as the back arrow in onClick. Playback is stopped afterwards in either
		// case; with nothing playing, stopPlayback only resets the progress display.
		if (phoneAdapter.getData().size()>1) {
			confirmExit();
		} else {
			finish();
		}
		stopPlayback();
	}

	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Cancel drops any chosen time and restores the settings label.
				case R.id.ll_cancel:
					selectedSendTime = null;
					tv_title_more1.setText("设置");
					dismissSendTimePopup();
					break;
				case R.id.ll_ok:
					// Ok does nothing until a time has been chosen in the popup.
					if (sendTimePopup.isTimeSelected()) {
						dismissSendTimePopup();
					} else {
						return;
					}
					// getSelectedTime is in seconds and is turned into milliseconds for Date and
					// for the label.
					selectedSendTime = new Date(sendTimePopup.getSelectedTime() * 1000);
					String timeMsg = TimeUtils.millis2String(sendTimePopup.getSelectedTime() * 1000);
					// A formatted time longer than 16 characters is shortened by DateFormatUtil.
					// Otherwise the label is built as month-day hour:minute, adding 1 because
					// getMonth counts from 0.
					if(!TextUtils.isEmpty(timeMsg)&&timeMsg.length()>16){
						tv_title_more1.setText(DateFormatUtil.trimDateTime(timeMsg));
					}else{
						tv_title_more1.setText((selectedSendTime.getMonth() + 1) + "-" + selectedSendTime.getDate() + " " + selectedSendTime.getHours() + ":" + String.format("%02d", selectedSendTime.getMinutes()));
					}
					break;
			}
		}
	};

	/**
	 * Collects send diagnostics over the page's life. writeSendLog appends it to the log file and
	 * empties it, and that happens only after a successful send.
	 */
	private StringBuffer logBuffer = new StringBuffer();

	@Override
	public void onEndOfSpeech() {
		super.onEndOfSpeech();
	}

	/**
	 * 语音识别结果返回
	 */
	@Override
	public void onRecognizeResult(String result, boolean isLast) {
		super.onRecognizeResult(result, isLast);
		// The recognized text is normalized and its number part extracted. A result with no number
		// only restarts listening.
		String meaningfulResult = PickCodeUtils.normalizeSpeech(result);
		String sourceNumber = PickCodeUtils.extractNumber(meaningfulResult);
		if(!TextUtils.isEmpty(sourceNumber)){
			playSound(R.raw.ling);
			showToast(sourceNumber);
			// The digits are appended to the phone of the top row, the entry row, so a number can
			// be spoken in pieces.
			WaybillPhoneItem item = phoneAdapter.getData().get(0);
			if(item!=null){
				String oldPhone = StringUtils.null2Length0(item.getPhone());
				String newPhone = oldPhone+sourceNumber;
				item.setPhone(newPhone);
				phoneAdapter.notifyDataSetChanged();
				// Once the phone starts with 1 and has 11 or more characters, a new entry row with
				// the next code is put on top, and the filled row becomes a recipient. For
				// example, 1380000 followed by 1234 makes 11 digits and adds the row.
				if(newPhone.startsWith("1")&&newPhone.length()>= 11){
					WaybillPhoneItem newItem = new WaybillPhoneItem();
					newItem.setPickCode(PickCodeUtils.nextPickCode(originInput, item.getPickCode(), UserUtils.getPickCodeRule("sendSms")));
					phoneAdapter.getData().add(0,newItem);
					phoneAdapter.notifyDataSetChanged();
				}
			}


		}
		// Listening restarts after every result, so dictation continues.
		openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
	}

	@Override
	public void onRecognizeError(SpeechError speechError) {
		switch (speechError.getErrorCode()) {
			// Only this error code is handled, by showing its message and listening again. Other
			// errors are not restarted here.
			case 10118:
				showToast(speechError.getErrorDescription());
				openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
				break;

		}
	}

	/**
	 * 播放云呼模板录音，本地不存在时先下载
	 */
	private void playYunhuTemplate() {
		// A local copy of the recording is played at once. Otherwise the recording is first
		// downloaded to that same local path.
		File file = new File(yunHuTemplate.getPathLocal());
		if (file.exists()) {
			isPlayingYunhu = true;
			startPlayback(yunHuTemplate.getPathLocal(),yunHuTemplate.getVoice_length());
		} else {
			// Downloading needs external storage, and the target folder is created if it is
			// absent.
			if(!PickCodeUtils.hasSdCard()){
				showToast("SD卡不存在");
				return;
			}
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/skuaidi/cRecord");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FinalHttp finalHttp = new FinalHttp();
			// Playback starts from the download callback. On failure only a toast is shown, and
			// isPlayingYunhu stays false.
			finalHttp.download(yunHuTemplate.getPathService(), yunHuTemplate.getPathLocal(), new AjaxCallBack<File>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					startPlayback(yunHuTemplate.getPathLocal(), yunHuTemplate.getVoice_length());
					isPlayingYunhu = true;
				}
				@Override
				public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					showToast("录音下载失败或已不存在该录音，请重新选择！");
				}
			});
		}

	}



	private void startPlayback(String path,int totalTime) {
		// An existing player is stopped if playing and reused; otherwise a new one is created.
		// reset() below returns it to the idle state that MediaPlayer requires before
		// setDataSource.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
		} else {
			mediaPlayer = new MediaPlayer();
		}
		try {
			// On natural completion the timer is cancelled, the counters are reset and the player
			// is released, so the next play creates a new player.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					playTimer.cancel();
					playTimer = null;
					playTimerTask = null;
					recordedSeconds = 0;
					isPlayingYunhu = false;
					mediaPlayer.release();
					mediaPlayer = null;
				}
			});
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// A new Timer and task are created when missing. stopPlayback and the completion
			// listener null both, because a cancelled TimerTask cannot be scheduled again.
			if (playTimer==null) {
				playTimer = new Timer();
			}
			if (playTimerTask==null) {
				playTimerTask = new ProgressTimerTask();
			}
			// The first tick comes one second after start, then one every second.
			playTimer.schedule(playTimerTask, 1000, 1000);
			iv_send_yunhu_play.setImageResource(R.drawable.cloud_play_start);
			pb_send_yunhu_current.setProgress(0);
			isPlayingYunhu = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopPlayback() {
		// Releases the player if there is one, cancels the timer and the task, and puts the
		// display back to zero with the stopped icon.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlayingYunhu = false;
		}
		if (playTimer != null) {
			playTimer.purge();
			playTimer.cancel();
			playTimer = null;
		}
		if (playTimerTask != null) {
			playTimerTask.cancel();
			playTimerTask = null;
		}
		iv_send_yunhu_play.setImageResource(R.drawable.cloud_play_stop);
		recordedSeconds = 0;
		tv_send_yunhu_current.setText(PickCodeUtils.formatSeconds(recordedSeconds));
		pb_send_yunhu_current.setProgress(recordedSeconds);
	}



	/**
	 * Runs on the Timer's own thread, so it posts a message instead of touching views. tickHandler
	 * was created while the activity was built on the main thread and handles the message there.
	 */
	class ProgressTimerTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = MSG_YUNHU_TICK;
			tickHandler.sendMessage(msg);
		}
	}

	private Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_YUNHU_TICK:
					recordedSeconds++;
					tv_send_yunhu_current.setText(PickCodeUtils.formatSeconds(recordedSeconds));
					pb_send_yunhu_current.setProgress(recordedSeconds);
					// Playback stops once the count reaches the template's voice length: with a
					// length of 15, the 15th tick stops it.
					if (recordedSeconds >= yunHuTemplate.getVoice_length()) {
						stopPlayback();
					}
					break;
			}
		}
	};

	@Override
	public void onFirstMenuClick() {
		// In the title tab, the first item switches to SMS mode and reloads the SMS template. In
		// the scan tab, it opens ScanPhoneActivity with the same extras as the long-press on the
		// send bar.
		if (currentTab == TAB_SMS) {
			currentMode = TAB_SMS_SETTING;
			tv_title_more1.setText("设置");
			sendType = "sms";
			tv_title_desc1.setText("发短信");
			tv_title_more1.setVisibility(View.VISIBLE);
			ll_send_yunhu_template.setVisibility(View.GONE);
			rl_send_sms_model.setVisibility(View.VISIBLE);
			loadSmsTemplate();
		} else if (currentTab == TAB_SCAN) {//跳转到ScanPhoneActivity
			Intent intent = new Intent(SendSmsActivity.this, ScanPhoneActivity.class);
			intent.putExtra("originInput", originInput);
			intent.putExtra("lastItem", phoneAdapter.getData().size() > 0 ? (Serializable)phoneAdapter.getData().get(0) : null);
			startActivity(intent);
		}
	}

	@Override
	public void onSecondMenuClick() {
		if (currentTab == TAB_SMS) {
			currentMode = TAB_YUNHU_SETTING;
			tv_title_more1.setText("设置");
			sendType = "yunhu";
			tv_title_desc1.setText("发云呼");
			rl_send_sms_model.setVisibility(View.GONE);
			ll_send_yunhu_template.setVisibility(View.VISIBLE);
			// The yunhu SMS mode popup is shown unless the user chose to remember the mode. The
			// template loads either way.
			if(!UserUtils.isYunhuModeRemembered()){//未记住云呼设置时弹出选择
				showYunhuTemplatePopup();
			}
			loadYunhuTemplate();
		} else if (currentTab == TAB_SCAN) {//进行语音识别
			// In the scan tab, the second item starts speech input, and results arrive in
			// onRecognizeResult.
			openSpeechRecognize(true, false, R.layout.layout_speech_notice, null);
		}
	}

	private void showYunhuTemplatePopup() {
		// Built once and reused. Each call toggles it, and its remember box is set from the stored
		// flag.
		if (yunhuTemplatePopup==null) {
			yunhuTemplatePopup = new YunhuTemplatePopup(SendSmsActivity.this, Arrays.asList(yunhuSettingItems));
			yunhuTemplatePopup.setOnYunhuTemplateSelectListener(this);
		}
		if (yunhuTemplatePopup.isShowing()) {
			yunhuTemplatePopup.dismiss();
		} else {
			yunhuTemplatePopup.showPopupWindow();
		}
		boolean cloudTimeDefault = UserUtils.isYunhuModeRemembered();
		yunhuTemplatePopup.setDefaultChecked(cloudTimeDefault);
	}

	@Override
	public void onThirdMenuClick() {
		// Only the scan tab has a third item.
		if (currentTab == TAB_SCAN) {//跳转到取件码设置页
			startActivity(new Intent(this, PickcodeSettingActivity.class));
		}
	}

	private void updateContact(final CustomerInfo customer, final String name, final int tag) {
		showProgressDialog("正在更新...");
		StorageApi api = new StorageApi();
		// Phone and note pass through CmIdCodec.decode before sending. If the response carries an
		// id, it is stored on the object, which covers a CustomerInfo that showContactEditor just
		// made.
		Subscription subscription = api.updateCustomer(customer.getId(), CmIdCodec.decode(customer.getPhone()), name, CmIdCodec.decode(customer.getNote()), tag, "").subscribe(newSubscriber(new Action1<JSONObject>() {
			@Override
			public void call(JSONObject jsonObject) {
				handleResponse(jsonObject);
			}

			public void handleResponse(JSONObject response) {
				if (response.containsKey("id")) {
					customer.setId(response.getString("id"));
				}
				// The row holds this same object, so after the redraw the list shows the new name
				// and tag.
				customer.setName(name);
				customer.setTag(tag);
				phoneAdapter.notifyDataSetChanged();
				showToast("更新成功！");
			}
		}));
		mCompositeSubscription.add(subscription);
	}

	@Override
	public void onFirstOptionClick() {

		// In SMS mode the first option opens the send-time popup. In yunhu mode it stores mode 10
		// and makes sure a default SMS template is loaded, since that mode sends the template's
		// tid.
		if (currentMode == TAB_SMS_SETTING) {//新建定时发短信-发送时间选择
			showSendTimePopup();
		} else 	if (currentMode == TAB_YUNHU_SETTING) {
			UserUtils.saveYunhuSmsMode(10);
			ensureSmsTemplate();
			tv_title_more1.setText("云呼时同步发短信");
		}

	}

	@Override
	public void onSecondOptionClick() {
		if (currentMode == TAB_SMS_SETTING) {//定时待发
			startActivity(new Intent(this, PreparedSendSmsAcitivty.class));
		} else 	if (currentMode == TAB_YUNHU_SETTING) {
			// Mode 20 also uses the SMS template's tid, so it needs a template just as mode 10
			// does.
			UserUtils.saveYunhuSmsMode(20);
			ensureSmsTemplate();
			tv_title_more1.setText("云呼失败补发短信");
		}
	}

	public void ensureSmsTemplate() {
		// Loads the default SMS template into smsTemplate, as loadSmsTemplate does, but without
		// refreshing the preview.
		List<SmsTemplate> supplementSms = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder().where(SmsTemplateDao.Properties.Uid.eq(loginUserInfo==null?"":CmIdCodec.decode(loginUserInfo.getCm_id())),SmsTemplateDao.Properties.IsDefault.eq(true)).build().list();
		// With no default SMS template the list page is opened. Its result goes through
		// onActivityResult, which keeps yunHuTemplate in call mode.
		if (supplementSms!=null&&supplementSms.size()>0) {
			smsTemplate = supplementSms.get(0);
		} else {
			startActivityForResult(new Intent(this, TemplateListActivity.class) , REQUEST_SMS_TEMPLATE);
		}
	}

	@Override
	public void onThirdOptionClick() {
		if (currentMode == TAB_SMS_SETTING) {
			startActivity(new Intent(this, SmsSignSetActivity.class));
		}
		else	if (currentMode == TAB_YUNHU_SETTING) {
			// Mode 30 sends no SMS tid, so no template check is made.
			UserUtils.saveYunhuSmsMode(30);
			tv_title_more1.setText("云呼不与短信关联");
		}
	}

	@Override
	public void onSyncSmsClick() {
		// The popup's three choices store the same modes as the settings menu options, with their
		// own label text.
		UserUtils.saveYunhuSmsMode(10);
		ensureSmsTemplate();
		tv_title_more1.setText("发云呼时同步发短信");
	}

	@Override
	public void onFailResendClick() {
		UserUtils.saveYunhuSmsMode(20);
		ensureSmsTemplate();
		tv_title_more1.setText("发云呼失败补发短信");
	}

	@Override
	public void onNoSmsClick() {
		UserUtils.saveYunhuSmsMode(30);
		tv_title_more1.setText("云呼不与短信关联");
	}

	@Override
	public void onRememberChanged(boolean auto) {
		// onSecondMenuClick checks this stored flag before showing the popup.
		UserUtils.saveYunhuModeRemembered(auto);
	}

	private void showTitlePopup(View anchorView) {
		// When a popup is present, a call only closes it. Otherwise a popup is built with items
		// chosen by currentTab at that moment, which is why callers set currentTab first.
		if (titleMenuPopup==null) {
			List<String> items = Arrays.asList(currentTab == TAB_SMS ? smsMenuItems : scanMenuItems);
			titleMenuPopup = new MenuPopup(SendSmsActivity.this, items);
			titleMenuPopup.setOnMenuSelectListener(this);
			titleMenuPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// On dismiss the arrow turns down and the field is nulled, so the next call
					// builds a fresh popup for the current tab.
					tv_title_desc1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
					if (titleMenuPopup!=null) {
						titleMenuPopup.dismiss();
						titleMenuPopup = null;
					}
				}
			});
			if (!titleMenuPopup.isShowing()) {
				// A newly built popup is not yet showing, so this opens it and turns the arrow up.
				titleMenuPopup.showPopupWindow();
				tv_title_desc1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_up), null);
			} else {
				titleMenuPopup.dismiss();
				tv_title_desc1.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_triangle_down), null);
			}
		}else{
			titleMenuPopup.dismiss();
			titleMenuPopup = null;
		}
	}

	/**
	 * 将当前发送的短信内容写入发送信息日志中做备份
	 */
	private void writeSendLog() {
		try {
			// Creates the log folder if needed. A new file gets the buffer plus a separator line
			// with the current time; an existing file has them appended at its end.
			File file = new File(AppPaths.LOG_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File logFile = new File(AppPaths.LOG_PATH + File.separator + "posthouse_sms.log");
			if (!logFile.exists()) {
				FileOutputStream fileWriter = new FileOutputStream(logFile);
				try {
					logBuffer.append("\n" + "---------------------" + TimeUtils.getNowString() + "-----------------" + "\n\n\n");
					fileWriter.write(logBuffer.toString().getBytes());
					fileWriter.flush();
				} finally {
					fileWriter.close();
				}
				logBuffer.setLength(0);
			} else {
				// Seeking to the end keeps the earlier entries in place.
				RandomAccessFile fileWriter = new RandomAccessFile(logFile, "rw");
				try {
					fileWriter.seek(fileWriter.length());
					logBuffer.append("\n" + "---------------------" + TimeUtils.getNowString() + "-----------------" + "\n\n\n");
					fileWriter.write(logBuffer.toString().getBytes());
				} finally {
					fileWriter.close();
				}
				// The buffer is emptied only after a write completes. If writing throws, the
				// buffer keeps its content, which then goes into the next log entry.
				logBuffer.setLength(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送后保存历史记录（保留5日）
	 * @param allItems
	 */
	private void saveHistorySms(List<WaybillPhoneItem> allItems) {
		// One history row is made per non-null item, stamped with the current epoch seconds that
		// deleteExpiredHistory compares against. Items without a phone are stored too.
		List<HistorySmsItem> temp = new ArrayList<>();
		if(allItems!=null&&allItems.size()>0){
			for (int i = 0; i < allItems.size(); i++) {
				WaybillPhoneItem item = allItems.get(i);
				if (item!=null) {
					HistorySmsItem historySmsItem = new HistorySmsItem();
					historySmsItem.setUid(loginUserInfo==null?"":loginUserInfo.getCm_id());
					historySmsItem.setPickCode(item.getPickCode());
					historySmsItem.setPhone(item.getPhone());
					historySmsItem.setTime(System.currentTimeMillis()/1000);
					temp.add(historySmsItem);
				}
			}
		}
		if(temp.size()>0){
			PostHouseApplication.getInstance().getDaoSession().getHistorySmsItemDao().insertOrReplaceInTx(temp);
		}
	}

}
