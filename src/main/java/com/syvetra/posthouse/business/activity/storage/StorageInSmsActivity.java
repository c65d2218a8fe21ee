/*
 * Runs the storage-in screen, where parcels are entered as rows of pick code, waybill and phone,
 * and an SMS preview is built from the chosen template and sign. The rows live in one in-memory
 * list shared with the RecyclerView adapter. Row 0 is always a header that carries the next pick
 * code, and the rows after it are the parcels. On pause the parcel rows are written to the
 * ScanData table, and on start they are read back and deleted there. Two flags decide whether a
 * start keeps the memory list or reloads it. Submitting checks the rows, may warn, and then opens
 * the brand check screen with the timed-send choice and the SMS flag.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.PickCodeListener;
import com.syvetra.posthouse.base.RxRetrofitBaseWithPickCodeActivity;
import com.syvetra.posthouse.business.activity.sendsms.PickcodeSettingActivity;
import com.syvetra.posthouse.business.activity.sendsms.PreparedSendSmsAcitivty;
import com.syvetra.posthouse.business.activity.sendsms.SmsSignSetActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PickCodeShowAdapter;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageInSmsAdapter;
import com.syvetra.posthouse.business.activity.template.TemplateListActivity;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.DateFormatUtil;
import com.syvetra.posthouse.util.SmsTextUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ColorDividerDecoration;
import com.syvetra.posthouse.view.CommonDialog;
import com.syvetra.posthouse.view.MenuPopup;
import com.syvetra.posthouse.view.MoreMenuPopup;
import com.syvetra.posthouse.view.SendTimePopup;
import com.syvetra.posthouse.view.SmsStatsPopup;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.bean.ScanData;
import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.HistoryStorageItemDao;
import gen.greendao.dao.ScanDataDao;
import gen.greendao.dao.SmsTemplateDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Besides its own buttons, the activity gets callbacks from three places: the pick-code dialogs of
 * the base class (onPickCodeSet), the scan menu (MenuPopup) and the timed-SMS menu
 * (MoreMenuPopup).
 */
public class StorageInSmsActivity extends RxRetrofitBaseWithPickCodeActivity implements PickCodeListener, MoreMenuPopup.OnOptionSelectListener , MenuPopup.OnMenuSelectListener{

    public static final String DATA_BACK_TAG = "databack";
    /**
     * Request codes for startActivityForResult. onActivityResult tells the scan-waybill screen
     * apart from the template list by these values.
     */
    private static final int REQUEST_SCAN = 2457;
    private static final int REQUEST_TEMPLATE = 2456;

    @BindView(R.id.chose_time)
    TextView chose_time;
    @BindView(R.id.drag_storage_sms_icon)
    ImageView drag_storage_sms_icon;
    @BindView(R.id.chose_sign)
    TextView chose_sign;
    @BindView(R.id.ll_storage_sms_title)
    RelativeLayout ll_storage_sms_title;
    @BindView(R.id.no_send_sms)
    TextView no_send_sms;
    @BindView(R.id.rl_storage_send_sms_meng)
    RelativeLayout rl_storage_send_sms_meng;
    @BindView(R.id.rl_storage_sms_title_notify)
    RelativeLayout rl_storage_sms_title_notify;
    @BindView(R.id.rv_storage_sms_receipters)
    RecyclerView rv_storage_sms_receipters;
    @BindView(R.id.in_sms)
    LinearLayout send_sms_in;
    @BindView(R.id.tv_storage_sms_count)
    TextView tv_storage_sms_count;
    @BindView(R.id.tv_storage_sms_model)
    TextView tv_storage_sms_model;
    @BindView(R.id.tv_storage_sms_title_notify)
    TextView tv_storage_sms_title_notify;
    @BindView(R.id.word_count)
    TextView word_count;


    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    /**
     * Backing list of the adapter, which is built from this same list. Index 0 is the pick-code
     * header row and parcels start at index 1. So each "size() > 1" check below means "at least
     * one parcel row".
     */
    private List<WaybillPhoneItem> items = new ArrayList<>();
    private TimePickerView timePicker;
    private SendTimePopup timePopup = null;
    /**
     * Stays null until a time is picked in the popup or picker, and cancelling resets it to null.
     * It is passed unchanged to the brand check screen.
     */
    private Date selectedTime;//定时的时间
    private StorageInSmsAdapter adapter2;
    private String waybillRegex = "^[A-Za-z]{1}[0-9]{0,5}|^[A-Za-z]{2}[0-9]{0,4}|^[0-9]{0,6}";
    /**
     * Set when coming back from a child screen. It makes onStart keep the in-memory rows instead
     * of reloading them from the database, and onPause does not save while it is set. A result
     * arrives after onStart, so onResume uses it up and the next onPause saves the shown list.
     */
    private boolean resumedFromResult = false;
    /**
     * True when onCreate received scanned rows through the "scanedResult" extra. onStart uses it
     * up once, so those rows are not replaced by a reload from the database.
     */
    private boolean hasScannedResult = false;
    /**
     * Holds the text of the no-SMS marker, read at submit time. An empty string means SMS will be
     * sent, and it becomes the "sendSms" extra for the brand check.
     */
    private String noSendSmsText;
    private String pickCode;
    private LoginUserInfo loginUser;
    /**
     * Pick-code numbering mode for the in-storage SMS context, such as "normal_add", "shelves_add"
     * or "phone_end_add". It is read from UserUtils at creation and replaced whenever a pick code
     * is set.
     */
    private String addMode;//新增序号的模式
    /**
     * Template currently chosen for the preview. It stays null until loadSmsTemplate finds a
     * selected template for the account, and while it is null refreshSmsContent does nothing.
     */
    private SmsTemplate smsTemplate;
    private String[] scanMenuItems = {"扫手机号", "取件码设置", "拍面单识别"};
    private String[] timedMenuItems = {"新建定时", "定时待发", "签名设置"};
    private MenuPopup menuPopup;
    private String[] optionTags;
    private PickCodeShowAdapter pickCodeAdapter;
    private List<WaybillPhoneItem> pendingItems;
    private String sendSmsType;
    /**
     * Shelf code read once at creation. In shelves_add mode it builds the pick code of a row whose
     * waybill was scanned.
     */
    private String shelfCode;
    /**
     * Type key for the rows of this screen in the ScanData table. Queries, deletes and saves all
     * filter on it, together with the login user's id.
     */
    private String dataSource = "storageSms";


    @Override
    protected void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_storage_in_sms);
        LogUtils.d(DATA_BACK_TAG,"---------onCreate----------");
        // The fast-back setting is cleared only when the intent has a "fastBack" extra and no
        // "brand" extra.
        if (!getIntent().hasExtra("brand")){
            if (getIntent().hasExtra("fastBack")){
                UserUtils.setFastBack( false );
            }
        }
        
        tv_title_desc1.setText("入库数据");
        tv_title_more1.setVisibility(View.GONE);

        // These settings are all keyed by "inSendSms", so this screen's numbering mode, SMS type
        // and shelf code are kept apart from other screens.
        addMode = UserUtils.getAddMode("inSendSms");
        sendSmsType = UserUtils.getSendSmsType("inSendSms");
        shelfCode = UserUtils.getShelfCode("inSendSms");
        
        loginUser = UserUtils.getLoginUser();
        pickCode = UserUtils.getPickCode();
        selectedMode = UserUtils.getAddMode("inSendSms");
        
        setPickCodeListener(this);
        hasScannedResult = getIntent().hasExtra("scanedResult");
        // Scanned rows are put at the front. A new header row then goes above them, holding the
        // code that follows the first scanned row's pick code in the current mode. With an empty
        // extra the header simply takes the global pick code.
        if (hasScannedResult) {
            items.addAll(0,(Collection<WaybillPhoneItem>) getIntent().getSerializableExtra("scanedResult"));
            WaybillPhoneItem pickcodeItem = new WaybillPhoneItem();
            pickcodeItem.setPickCode(items.size()>0?PickCodeUtils.nextPickCode(pickCode,items.get(0).getPickCode(), addMode):pickCode);
            items.add(0,pickcodeItem);
        }
        rv_storage_sms_receipters.setLayoutManager(new LinearLayoutManager(this));
        rv_storage_sms_receipters.addItemDecoration(new ColorDividerDecoration(mContext,
                 1,  1, ContextCompat.getColor(mContext, R.color.gray_4)));
        adapter2 = new StorageInSmsAdapter(items, this);
        // Editing a row can change the longest waybill or pick code, and those set the character
        // count. Losing focus therefore triggers a full preview refresh.
        adapter2.setFocusLostListener(new StorageInSmsAdapter.OnFocusLostListener() {
            @Override
            public void onFocusLost() {
                LogUtils.i("tag", "单号有变化，更新短信字数");
                refreshSign();
            }
        });
        adapter2.setInputCompleteListener(new StorageInSmsAdapter.OnInputCompleteListener() {
            @Override
            public void onInputComplete() {
                rv_storage_sms_receipters.smoothScrollToPosition(0);
            }
        });
        // Each child click passes the position of the adapter row. Because of the header, position
        // 0 is the pick-code row. confirmDelete refuses position 0, so the header cannot be
        // deleted.
        adapter2.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WaybillPhoneItem phoneItem = (WaybillPhoneItem)adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.rl_waybill_phone_pickcode:
                        showPickCodeDialog(position, phoneItem,"inSendSms");
                        break;
                    case R.id.iv_waybill_phone_delete:
                        confirmDelete(position, phoneItem);
                        break;
                    case R.id.iv_waybill_phone_scan:
                        // The clicked position travels as "clickPosition", and the scan screen
                        // returns it as "position". onActivityResult uses it to find the row to
                        // update.
                        Intent intent = new Intent(StorageInSmsActivity.this,StorageSmsScanWaybillActivity.class);
                        intent.putExtra("clickPosition",position);
                        startActivityForResult(intent, REQUEST_SCAN);
                        break;
                }
            }
        });
        rv_storage_sms_receipters.setAdapter(adapter2);

        // The submit area opens the scanner on a long press and submits on a normal click, through
        // the @OnClick handler for in_sms.
        send_sms_in.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                openScanActivity();
                return true;
            }
        });
        drag_storage_sms_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanActivity();
            }
        });
        
        // The template is loaded before the first onStart and onResume, so the preview has content
        // when refreshSign runs.
        loadSmsTemplate();
        deleteExpiredHistory();
        checkRequestCamera();//检测并请求摄像头权限
    }

    /**
     * The scanner is started without waiting for a result. It receives the row at index 0, the
     * header that holds the next pick code, as "lastItem", and passes null only when the list is
     * empty.
     */
    private void openScanActivity() {
        Intent intent = new Intent(StorageInSmsActivity.this, StorageInScanActivity.class);
        intent.putExtra("lastItem",adapter2.getData().size()>0? (Serializable) items.get(0):null);
        intent.putExtra("data_sources", dataSource);
        intent.putExtra("from", "StorageInSmsActivity");
        startActivity(intent);
    }

    private void deleteExpiredHistory() {//删除5天前的入库历史记录实体
        // The cutoff is in seconds: now in seconds minus 432000, which is 5 × 24 × 3600. Rows of
        // this account whose Time is below it are removed in one transaction. With no login user
        // the account filter is an empty string.
        long fiveDays = System.currentTimeMillis() / 1000 - 60 * 60 * 24 * 5;
        HistoryStorageItemDao historyStorageItemDao = PostHouseApplication.getInstance().getDaoSession().getHistoryStorageItemDao();
        List<HistoryStorageItem> deleteList = historyStorageItemDao.queryBuilder()
                .where(HistoryStorageItemDao.Properties.Cm_id.eq(loginUser == null ? "" : loginUser.getCm_id())
                        , HistoryStorageItemDao.Properties.Time.lt(fiveDays))
                .build().list();
        if (deleteList != null && deleteList.size() > 0) {
            historyStorageItemDao.deleteInTx(deleteList);
        }
    }

    private void confirmDelete(final int position, final WaybillPhoneItem waybillPhoneItem) {
        new CommonDialog.DialogBuilder()
                .setTitle("删除提示")
                .setMessage("是否要删除该条数据")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The bounds are checked again when the button is pressed, because the
                        // list may have changed while the dialog was open. position > 0 keeps the
                        // header row.
                        if (adapter2.getData() != null && position > 0 && position < adapter2.getData().size()) {
                            removeItem(position, waybillPhoneItem);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(this)
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is cleared only on a plain start. After a child result or a scanned-result
        // launch, the rows in memory are kept exactly as they are.
        if (!resumedFromResult && !hasScannedResult)
            items.clear();
        // Each flag is used up by the first start that sees it, so the next plain start reloads
        // from the database. restoreItems also clears the list itself.
        if (resumedFromResult) {
            resumedFromResult = false;
        } else if (hasScannedResult) {
            hasScannedResult = false;
        } else {
            restoreItems();
        }
        adapter2.notifyDataSetChanged();
        // The ad notice and the SMS balance are fetched again on every start, so they reflect
        // changes made on other screens.
        loadAdNotice();
        loadSmsCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag even when onActivityResult set it after onStart ran. This lets the
        // following onPause save the list as it is shown.
        resumedFromResult = false;
        refreshSign();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A list with only the header row is not saved, and then the stored rows are not deleted
        // either. Otherwise the stored rows are deleted first and the current rows written, so the
        // table mirrors memory.
        if (adapter2.getData().size() > 1) {
            if (!resumedFromResult) {
                clearSavedItems();
                saveItemsToDb();
            }
        }
    }

    /**
     * An empty stored sign, or one equal to the default sign text, shows no sign label and
     * previews with the default bracketed sign. Any other sign is bracketed, previewed and shown.
     */
    private void refreshSign() {
        String sign = UserUtils.getSmsSign();
        if (TextUtils.isEmpty(sign) || "青禾包裹点".equals(sign)) {
            chose_sign.setVisibility(View.GONE);
            refreshSmsContent("【青禾包裹点】");
        } else {
            refreshSmsContent("【" + sign + "】");
            chose_sign.setText(sign);
            chose_sign.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSmsContent(String sign) {
        // The toast only warns. The preview is still built, and every later use of loginUser falls
        // back to an empty string when it is null.
        if (loginUser == null)
            showToast("登陆信息获取失败，请重新登陆");
        if (smsTemplate != null) {
            String currentContent = smsTemplate.getContent();
            // The preview text is built from sign plus template, with each key of placeholderKeys
            // that is present replaced through replaceAll by its matching value, before convert
            // runs. The character count below uses the raw template instead.
            String smsSend = sign + smsTemplate.getContent();
            for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++){
                if (smsSend.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i]))
                    smsSend = smsSend.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);
            }
            tv_storage_sms_model.setText(SmsTextUtils.PlaceholderConverter.getInstance( this ).convert(smsSend));
            // Worked example: a 4-character sign and the template "取件码#NO#单号#DH#" (13 characters)
            // give 17. A longest waybill of 12 characters gives 17 − 4 + 12 = 25, and a longest
            // pick code "A-1234" gives 25 − 4 + 6 = 27.
            int totalCharCount = sign.length() + currentContent.length();
            String londPickCode = findLongestPickCode();
            String londWaybill = findLongestWaybill();
            // 占位符按替换后的长度计算字数：#DH#取最长单号（无单号按13位），#NO#取最长取件码，
            // #YZDZ#取地址，#YZYYSJ#按开始时间长度，#YZDH#取电话
            String phone = (loginUser == null ? "" : loginUser.getConcat_phone());
            String address = (loginUser == null ? "" : loginUser.getConcat_location());
            LogUtils.d("editdata","--concat_phone--"+phone+"--concat_location--"+address+"--londPickCode--"+londPickCode+"--londWaybill--"+londWaybill);
            if(currentContent.contains("#DH#")){
                // With no waybill on any row, #DH# is counted as 13 characters rather than as its
                // own 4.
                int waybillLen = londWaybill.length()==0?13:londWaybill.length();
                totalCharCount = (totalCharCount - 4) + waybillLen;
            }
            if(currentContent.contains("#NO#")){
                // An empty longest pick code, address or phone leaves that placeholder counted at
                // its own length, 4 or 6. Only the time placeholder is always replaced, by 5 or 6.
                if(!TextUtils.isEmpty(londPickCode)){  //取件码为空时不再减四
                    totalCharCount = (totalCharCount - 4) + londPickCode.length();
                }
            }
            if(currentContent.contains("#YZDZ#")){
                if(!TextUtils.isEmpty(address))
                    totalCharCount = totalCharCount - 6 + address.length();
            }
            if(currentContent.contains("#YZYYSJ#")){
                totalCharCount = totalCharCount - 8 + getTimeFieldLength();
            }
            if(currentContent.contains("#YZDH#")){
                if(!TextUtils.isEmpty(phone))
                    totalCharCount = totalCharCount - 6 + phone.length();
            }
            word_count.setText("(当前短信字数" + totalCharCount + "字)");
            // Above 70 characters the count turns the warning color, and at 70 or less it stays
            // green.
            if (totalCharCount > 70) {
                word_count.setTextColor(getResources().getColor(R.color.sms_word_count));
            } else {
                word_count.setTextColor(getResources().getColor(R.color.default_green));
            }
        }
    }

    /**
     * Gives the length of the opening-time text that stands in for #YZYYSJ#. The colons are
     * stripped and the rest read as a number: "9:00" becomes 900, below 1000, so 5. "10:30"
     * becomes 1030, so 6. An empty or unparsable time, or a null login user (its exception is
     * caught here), leaves the default 5.
     */
    @NonNull
    private int getTimeFieldLength() {
        int timeFieldLength = 5;
        try {
            String start_time = loginUser.getStart_time();
            if (!TextUtils.isEmpty(start_time)) {
                int startTime = Integer.parseInt(start_time.replace(":", "").trim());
                timeFieldLength = startTime < 1000 ? 5 : 6;
            }
        } catch (Exception ex) {
            LogUtils.i("tag", "接口返回的时间格式异常！");
        }
        return timeFieldLength;
    }

    /**
     * Scans every adapter row, the header included, and keeps the first longest non-empty pick
     * code. A later code only replaces it when strictly longer, so ties keep the earlier row. It
     * returns "" when no row has a code.
     */
    private String findLongestPickCode() {
        String londPickCode = "";
        if (adapter2.getData().size() > 0) {
            for (int i = 0; i < adapter2.getData().size(); i++) {
                String pickCode = adapter2.getData().get(i).getPickCode();
                if (!TextUtils.isEmpty(pickCode) && !TextUtils.isEmpty(londPickCode)) {
                    londPickCode = pickCode.length() > londPickCode.length() ? pickCode : londPickCode;
                } else if (!TextUtils.isEmpty(pickCode) && TextUtils.isEmpty(londPickCode)) {
                    londPickCode = pickCode;
                }
            }
        }
        return londPickCode;
    }

    /**
     * Same scan as findLongestPickCode over the waybill field. It returns "" when no row has a
     * waybill, and refreshSmsContent then counts 13.
     */
    private String findLongestWaybill() {
        String londWaybill = "";
        if (adapter2.getData().size() > 0) {
            for (int i = 0; i < adapter2.getData().size(); i++) {
                String pickCode = adapter2.getData().get(i).getWaybill();
                if (!TextUtils.isEmpty(pickCode) && !TextUtils.isEmpty(londWaybill)) {
                    londWaybill = pickCode.length() > londWaybill.length() ? pickCode : londWaybill;
                } else if (!TextUtils.isEmpty(pickCode) && TextUtils.isEmpty(londWaybill)) {
                    londWaybill = pickCode;
                }
            }
        }
        return londWaybill;
    }

    @OnClick({R.id.rl_storage_sms_model, R.id.change_sign, R.id.set_time, R.id.no_sms, R.id.time_dely, R.id.in_sms
            , R.id.rl_storage_send_sms_meng, R.id.iv_title_back1, R.id.tv_title_more1, R.id.iv_storage_sms_notify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_storage_sms_notify:
                rl_storage_sms_title_notify.setVisibility(View.GONE);
                break;
            case R.id.rl_storage_sms_model:
                startActivityForResult(new Intent(this, TemplateListActivity.class), REQUEST_TEMPLATE);
                break;
            case R.id.set_time:
                showTimePopup();
                break;
            case R.id.change_sign:
                String sign = UserUtils.getSmsSign();
                // The button toggles the sign. With no custom sign it opens the sign setting
                // screen, whose result is picked up by refreshSign in onResume. With a custom sign
                // it stores the default sign text and hides the label.
                if (TextUtils.isEmpty(sign) || "青禾包裹点".equals(sign)) {
                    startActivity(new Intent(this, SmsSignSetActivity.class));
                } else {
                    UserUtils.setSmsSign("青禾包裹点");
                    chose_sign.setText("");
                    chose_sign.setVisibility(View.GONE);
                }
                break;
            case R.id.no_sms:
                // Toggles the no-SMS marker. Its text is the only state submitStorage reads, so
                // hiding it must also clear the text.
                if (no_send_sms.isShown()) {
                    no_send_sms.setText("");
                    no_send_sms.setVisibility(View.GONE);
                } else {
                    no_send_sms.setText("不发短信");
                    no_send_sms.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.time_dely:
                showStatsDialog();
                break;
            case R.id.in_sms:
                submitStorage();
                break;
            case R.id.rl_storage_send_sms_meng:
                rl_storage_send_sms_meng.setVisibility(View.GONE);
                UserUtils.setSendSmsGuide( 0 );
                break;
            case R.id.iv_title_back1:
                // Same rule as the hardware back key: with any parcel rows the user must choose to
                // keep or clear them, otherwise the screen just closes.
                if (adapter2.getData().size() > 1) {
                    try {
                        showExitDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_title_more1:
                jumpToCommonWebView("使用帮助", "http://m.parcel-station.example/DakManage/article?id=" + (loginUser == null ? "" : loginUser.getId()));
                break;
        }
    }

    private void showStatsDialog(){
        // Three entries: the statistics web page for the account, the list of pending timed SMS,
        // and the SMS history page in React Native. Each handler closes the popup after it starts
        // its target.
        final SmsStatsPopup popup = new SmsStatsPopup(mContext, "短信统计与账单", "定时待发短信列表", "短信历史记录查询");
        popup.setOnStatsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCommonWebView("", "http://m.parcel-station.example/statistical/smsWithIvr?type=sms&cmId=" + (loginUser == null ? "" : loginUser.getCm_id()));
                popup.cancel();
            }
        });

        popup.setOnPendingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StorageInSmsActivity.this, PreparedSendSmsAcitivty.class));
                popup.cancel();
            }
        });

        popup.setOnHistoryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReactViewActivity.showRNView(StorageInSmsActivity.this, "SMSHistoryCountSearchPage");
                popup.cancel();
            }
        });
        popup.show();
    }

    /**
     * 提交入库信息
     */
    private void submitStorage() {
        // A local list shadows the field here. It is a copy of the adapter rows with the header
        // removed, so validation and the empty check only see parcel rows.
        noSendSmsText = no_send_sms.getText().toString();
        List<WaybillPhoneItem> items = new ArrayList<>();
        items.addAll(adapter2.getData());
        items.remove(0);//remove第一个取件码type 的item，剩下的才是发货的items
        // The checks run in this order: a template is needed only when SMS will be sent, then at
        // least one parcel, then completeness. A negative result from validateItems means every
        // row is complete. Even then, brand warnings may require a confirmation before the brand
        // check opens.
        if (TextUtils.isEmpty(noSendSmsText) && smsTemplate == null) {
            showToast("请选择短信模板！");
        } else if (items.size() <= 0) {
            showToast("请输入手机号和单号！");
        } else if (validateItems( items ) < 0) {
            String errorRemind = buildWarningMessage();
            if (!TextUtils.isEmpty(errorRemind)) {
                showWarning( errorRemind );
            } else {
                openBrandCheck();
            }
        } else {
            // When a row is incomplete, validateItems has already marked it in the adapter. The
            // user may still continue to the brand check.
            showConfirmDialog(items, "数据输入不完整，已标红\t\n\n是否继续入库？", "仍要入库", "取消入库");
        }
    }

    private void openBrandCheck() {
        // The rows are not put in the intent. Only the source screen, the timed-send Date (null
        // for none) and whether SMS is sent are passed.
        Intent intent = new Intent(this, StorageBrandCheckActivity.class);
        intent.putExtra("from", "StorageInSmsActivity");
        intent.putExtra("selectedTime", selectedTime);
        intent.putExtra("sendSms", TextUtils.isEmpty(noSendSmsText));
        startActivity(intent);
    }

    @Override
    public void onPickCodeSet(String tmpPickCode, String mode, int position, boolean isModifyPickCode) {
        UserUtils.saveAddMode( mode,"inSendSms");
        addMode = mode;
        saveRecentValue(tmpPickCode, mode);
        this.pickCode = tmpPickCode;
        if (isModifyPickCode) {
            UserUtils.savePickCode( pickCode );//全局记录取件码
            items.clear();
            // The table is cleared before memory is rebuilt, so a later onStart cannot restore the
            // old rows.
            clearSavedItems();//先删除再初始化内存
            WaybillPhoneItem firstItem = new WaybillPhoneItem();
            firstItem.setPickCode(tmpPickCode);
            items.add(firstItem);
            adapter2.notifyDataSetChanged();
        } else {
            if ("normal_add".equals(mode)) {
                propagatePickCode(position, pickCode,mode);
            } else {
                applyPickCodeMode(mode, position, pickCode);
            }
            adapter2.notifyDataSetChanged();//取件码修改了
            if (position == 0) {
                UserUtils.savePickCode( pickCode );//全局记录取件码
            }
        }
        // Pick codes take part in the character count through #NO#, so the preview is rebuilt
        // after any change.
        refreshSign();
    }

    /**
     * 根据取件码前缀的模式，重新设置取件码内容
     * normal_add：不用加序号 shelves_add：加单号后4位 phone_end_add：加手机号后4位
     */
    private void applyPickCodeMode(String mode, int position, String pickCode) {
        // Only the row at the given position changes. Example for shelves_add: pick code "A1" and
        // waybill "1234567890" give "A1-7890". A waybill of 4 characters or fewer, or an empty
        // one, leaves just "A1". phone_end_add does the same with the last 4 digits of the phone.
        WaybillPhoneItem item = adapter2.getData().get(position);
        if (item != null) {
            if ("normal_add".equals(mode)) {
                item.setPickCode(pickCode);
            } else if ("shelves_add".equals(mode)) {
                item.setPickCode(!TextUtils.isEmpty(item.getWaybill()) && item.getWaybill().length() > 4 ? pickCode + "-" + item.getWaybill().substring(item.getWaybill().length() - 4) : pickCode);
            } else if ("phone_end_add".equals(mode)) {
                item.setPickCode(!TextUtils.isEmpty(item.getPhone()) && item.getPhone().length() > 4 ? pickCode + "-" + item.getPhone().substring(item.getPhone().length() - 4) : pickCode);
            }
        }
    }

    /**
     * Walks from the given row up to the header at row 0. Each row gets the current code, and the
     * next code is then derived from it with the stored shelf code and the mode. The clicked row
     * keeps the given code and each row above it gets the next code in turn, so the header ends
     * with the code after the top parcel.
     */
    private void propagatePickCode(int position, String pickCode ,String addMode) {
        List<WaybillPhoneItem> items = adapter2.getData();
        if (items != null && position < items.size()) {
            for (int i = position; i >= 0; i--) {
                WaybillPhoneItem tmp = items.get(i);
                if (tmp != null) {
                    tmp.setPickCode(pickCode);
                    pickCode = PickCodeUtils.nextPickCode(UserUtils.getShelfCode("inSendSms"),pickCode, addMode);
                }
            }
        }
    }

    private List<String> limitToEight(String[] modes) {
        List<String> added = Arrays.asList(modes);
        List<String> newModes = new ArrayList<>();
        if (added.size() > 8) {
            for (int i = 0; i < 8; i++) {
                newModes.add(added.get(i));
            }
        } else {
            newModes.addAll(added);
        }
        return newModes;
    }

    private void showOptionPopup(){
        MoreMenuPopup popup = new MoreMenuPopup(this,Arrays.asList(timedMenuItems));
        popup.setOnOptionSelectListener( this);
        if (popup.isShowing()){
            popup.dismiss();
        }else {
            popup.showPopupWindow(R.id.tv_title_more1);
        }
    }

    /**
     * The recent codes are one string per mode key, with each entry followed by "!". A first save
     * stores "value!". When there is no history and the value is empty, nothing is written.
     */
    private void saveRecentValue(String value, String key) {
        StringBuilder builder = new StringBuilder();
        String history = UserUtils.getRecentPickCodes( "inSendSms",key);
        if (!TextUtils.isEmpty(history)) {
            history = buildRecentHistory(value, builder, history);
            UserUtils.saveRecentPickCodes(history, "inSendSms",key);
        } else if (!StringUtils.isEmpty(value)) {
            builder.append(value).append("!");
            UserUtils.saveRecentPickCodes(builder.toString(), "inSendSms",key);
        }
    }

    /**
     * With fewer than 8 entries the value is appended unless it is already one of the entries.
     * At 8 or more, the first entry is dropped and entries 1–7 are kept before appending. Example:
     * "a!b!c!d!e!f!g!h!" plus "v" becomes "b!c!d!e!f!g!h!v!", with no duplicate check.
     */
    private String buildRecentHistory(String value, StringBuilder builder, String history) {
        if (!StringUtils.isEmpty(value)) {
            // A history made only of "!" splits to an empty array, because split drops trailing
            // empty strings. The value then becomes the only entry.
            String[] codeArr = history.split("!");
            if (codeArr == null || codeArr.length == 0) {
                if (!TextUtils.isEmpty(value)) {
                    builder.append(value).append("!");
                }
            } else if (codeArr.length < 8) {
                builder.append(history);
                if (!Arrays.asList(codeArr).contains(value)) {
                    builder.append(value).append("!");
                }
            } else {
                for (int i = 1; i < 8; i++) {
                    builder.append(codeArr[i]).append("!");
                }
                if (!TextUtils.isEmpty(value)) {
                    builder.append(value).append("!");
                }
            }
        }
        return builder.toString();
    }

    private void showWarning(String errorRemind) {
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage(errorRemind)
                .setPositiveButton("仍要入库", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openBrandCheck();
                    }
                })
                .setNegativeButton("取消入库", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create(this)
                .show();
    }

    /**
     * Only rows whose brand code is "sto" and that have a waybill are checked. A waybill longer
     * than 13 characters goes in the second group. Otherwise a waybill starting with "118" goes in
     * the first group. A waybill in neither case adds nothing.
     */
    private String buildWarningMessage() {
        StringBuilder message = new StringBuilder();
        StringBuilder length13Waybill = new StringBuilder();
        StringBuilder length11Waybill = new StringBuilder();
        for (int i = 0; i < adapter2.getData().size(); i++) {
            WaybillPhoneItem phoneItem = adapter2.getData().get(i);
            if (phoneItem != null && "sto".equals(phoneItem.getBrand()) && !TextUtils.isEmpty(phoneItem.getWaybill())) {
                if (phoneItem.getWaybill().length() > 13) {
                    length11Waybill.append("取件码:" + phoneItem.getPickCode() + " 单号:" + phoneItem.getWaybill()).append("\n");
                } else if (phoneItem.getWaybill().startsWith("118")) {
                    length13Waybill.append("取件码:" + phoneItem.getPickCode() + " 单号:" + phoneItem.getWaybill()).append("\n");
                }
            }
        }
        // Each group that is not empty gets its own closing line. When both are empty the result
        // is "", and submitStorage then opens the brand check without a dialog.
        message.append(TextUtils.isEmpty(length13Waybill.toString()) ? "" : length13Waybill.append("是代收货款单号！\n").toString())
                .append(TextUtils.isEmpty(length11Waybill.toString()) ? "" : length11Waybill.append("不是申通单号！\n").toString());
        return message.toString();
    }

    /**
     * The dialog is built from a custom layout instead of CommonDialog. Only the positive button
     * moves on, to the brand check.
     */
    private void showConfirmDialog(final List<WaybillPhoneItem> list, String message, String positive, String negtive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.error_remid_dialog, null);
        final AlertDialog dialog = builder.setView(view).create();
        TextView remindContent = (TextView) view.findViewById(R.id.remind_content);
        TextView negitive = (TextView) view.findViewById(R.id.negitive_button);
        TextView positive_btn = (TextView) view.findViewById(R.id.positive_button);
        remindContent.setText(message);
        negitive.setText(negtive);
        positive_btn.setText(positive);
        positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openBrandCheck();
            }
        });
        negitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With parcel rows it asks whether to keep them, and
        // otherwise it finishes. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adapter2.getData().size() > 1) {
                try {
                    showExitDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void restoreItems() {
        // Stored rows are turned back into parcel rows, each inserted at the head. The list order
        // is therefore the reverse of the query order. The header row with the global pick code
        // goes on top last.
        List<ScanData> scanDatas = queryScanData();
        items.clear();
        if (scanDatas != null && scanDatas.size() > 0) {
            for (int i = 0; i < scanDatas.size(); i++) {
                ScanData scanData = scanDatas.get(i);
                WaybillPhoneItem phoneItem = new WaybillPhoneItem();
                phoneItem.setPickCode(scanData.getPickCode());
                phoneItem.setPhone(scanData.getPhone());
                phoneItem.setWaybill(scanData.getWaybill());
                phoneItem.setDate(scanData.getScandate());
                phoneItem.setTimes(scanData.getTimes());
                phoneItem.setBrand(scanData.getBrand());
                phoneItem.setBrandName(scanData.getBrandName());
                phoneItem.setWaybillType(scanData.getWaybillType());
                phoneItem.setBelongs(scanData.getBelongs());
                phoneItem.setNote(scanData.getNote());
                phoneItem.setEnableSms(scanData.getEnableSms());
                items.add(0,phoneItem);
            }
            String pickCode = UserUtils.getPickCode();
            WaybillPhoneItem pickCodeType = new WaybillPhoneItem();
            pickCodeType.setPickCode(pickCode);
            items.add(0,pickCodeType);
        } else {
            WaybillPhoneItem pickCodeType = new WaybillPhoneItem();
            pickCodeType.setPickCode(UserUtils.getPickCode());
            // With nothing stored, the list becomes just the header row.
            items.add( pickCodeType);
        }
        // Once the rows are in memory they are deleted from the table. From then on memory is the
        // only copy until onPause saves again.
        clearSavedItems();//删除再重建
    }

    private void loadAdNotice() {
        // The notice bar is shown only when the response has a non-empty "ad" text, and hidden
        // otherwise. The subscription goes into the base class's composite subscription.
        Subscription subscription = new StorageApi().getAdNotice("24")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("ad"))) {
                            tv_storage_sms_title_notify.setText(jsonObject.getString("ad"));
                            rl_storage_sms_title_notify.setVisibility(View.VISIBLE);
                        }else {
                            rl_storage_sms_title_notify.setVisibility(View.GONE);

                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    private void showExitDialog() {
        new CommonDialog.DialogBuilder()
                .setTitle("温馨提示")
                .setMessage("即将退出该页面，\n是否保存数据？")
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keep needs no save call here. finish leads to onPause, which writes the
                        // parcel rows because the list still has more than the header.
                        finish();
                    }
                })
                .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear empties both the table and the adapter list before finishing, so
                        // the onPause that follows finds fewer than two rows and saves nothing.
                        clearSavedItems();
                        adapter2.getData().clear();
                        adapter2.notifyDataSetChanged();
                        finish();
                    }
                })
                .create(this)
                .show();
    }

    private void saveItemsToDb() {
        List<WaybillPhoneItem> allItems = new ArrayList<>();
        allItems.addAll(adapter2.getData());
        // The header row is skipped, because only parcel rows are stored. Null strings are turned
        // into "" through null2Length0, and a missing brand is stored as "".
        allItems.remove(0);//排掉第一条
        List<ScanData> dbItems = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            WaybillPhoneItem item = allItems.get(i);
            ScanData dbItem = new ScanData();
            dbItem.setPhone(item.getPhone());
            dbItem.setPickCode(item.getPickCode());
            dbItem.setWaybill(item.getWaybill());
            dbItem.setScandate(StringUtils.null2Length0(item.getDate()));
            dbItem.setType("storageSms");
            dbItem.setUid(loginUser == null ? "" : loginUser.getId());
            dbItem.setTimes(item.getTimes());
            dbItem.setBrand(TextUtils.isEmpty(item.getBrand()) ? "" : item.getBrand());
            dbItem.setBrandName(StringUtils.null2Length0(item.getBrandName()));
            dbItem.setWaybillType(StringUtils.null2Length0(item.getWaybillType()));
            dbItem.setBelongs(StringUtils.null2Length0(item.getBelongs()));
            dbItem.setNote(StringUtils.null2Length0(item.getNote()));
            dbItem.setEnableSms(item.isEnableSms());
            // Each row is inserted at the head, so the saved batch runs in reverse list order. It
            // is then written in one transaction.
            dbItems.add(0,dbItem);//每次存先插入头部
        }
        ScanDataDao scanDataDao = PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
        scanDataDao.insertOrReplaceInTx(dbItems);
    }

    /**
     * Deletes every stored row of this screen's type for the current user, found with
     * queryScanData.
     */
    private void clearSavedItems() {
        List<ScanData> scanDatas = queryScanData();
        if (scanDatas != null && scanDatas.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(scanDatas);
        }
    }

    private void removeItem(int position, WaybillPhoneItem item) {
        // The other rows are compared with the encoded form of the removed row's phone.
        String phone = CmIdCodec.encode(item.getPhone());
        int times = item.getTimes();
        if (adapter2.getData() != null) {
            adapter2.getData().remove(position);//移除数据
            // The count is recomputed only when the removed row had been seen more than once.
            // Every remaining row with the matching phone then gets the new total.
            if (adapter2.getData().size() > 0 && times > 1) {//重新统计同一手机号的次数
                int realTimes = 0;
                for (WaybillPhoneItem item1 : adapter2.getData()) {
                    if (item1 != null && phone.equals(item1.getPhone())) {
                        realTimes++;
                    }
                }
                for (WaybillPhoneItem item1 : adapter2.getData()) {
                    if (item1 != null && phone.equals(item1.getPhone())) {
                        item1.setTimes(realTimes);
                    }
                }
            }
            adapter2.notifyDataSetChanged();
        }
    }

    private void updateTimes(String phone) {
        ScanDataDao scanDataDao = PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
        List<ScanData> scanDataList = scanDataDao.queryBuilder()
                .where(ScanDataDao.Properties.Type.eq(dataSource)
                        , ScanDataDao.Properties.Uid.eq(loginUser.getId())
                        , ScanDataDao.Properties.Phone.eq(phone)).list();
        if (scanDataList != null && scanDataList.size() > 0) {
            int times = scanDataList.size();
            for (ScanData scanData : scanDataList) {
                if (scanData != null) {
                    scanData.setTimes(times);
                }
            }
        }
    }

    /**
     * Rows are selected by this screen's type and the login user's id, or by an empty id when no
     * one is logged in.
     */
    private List<ScanData> queryScanData() {
        ScanDataDao scanDataDao = PostHouseApplication.getInstance().getDaoSession().getScanDataDao();
        List<ScanData> scanDataList = scanDataDao.queryBuilder()
                .where(ScanDataDao.Properties.Type.eq(dataSource)
                        , ScanDataDao.Properties.Uid.eq(loginUser == null ? "" : loginUser.getId())
                ).list();
        return scanDataList;
    }

    private void loadSmsTemplate() {
        SmsTemplateDao smsTemplateDao = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao();
        // Takes the first template marked selected for the encoded account id. When the query
        // finds nothing the field keeps its earlier value, so a template set before stays in use.
        List<SmsTemplate> list = smsTemplateDao.queryBuilder().where(SmsTemplateDao.Properties.Cm_id.eq(loginUser == null ? "" : CmIdCodec.encode(loginUser.getCm_id())), SmsTemplateDao.Properties.IsSelected.eq(true)).build().list();
        if (list != null && list.size() > 0) {
            smsTemplate = list.get(0);
        }
        if (smsTemplate != null) {
            tv_storage_sms_model.setTextColor(ContextCompat.getColor(mContext, R.color.gray_1));
            // The preview starts with the default bracketed sign. The refreshSign in onResume then
            // puts in the user's own sign.
            refreshSmsContent("【青禾包裹点】");
        } else {
            tv_storage_sms_model.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
            tv_storage_sms_model.setText("点击此处选择/更换模板");
        }
    }

    private void showTimePopup() {
        // One popup is created on first use and reused afterwards, so its selection survives
        // between openings.
        if (timePopup == null) {
            timePopup = new SendTimePopup(this, popupClickListener);
        }
        timePopup.showAt(send_sms_in);
    }

    private void dismissTimePopup() {
        if (timePopup != null) {
            timePopup.dismiss();
        }
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_ok:
                    if (timePopup.isTimeSelected()) {
                        dismissTimePopup();
                        // The popup gives seconds. Multiplying by 1000L keeps the product in long
                        // arithmetic before it becomes Date milliseconds.
                        selectedTime = new Date(timePopup.getSelectedSeconds() * 1000L);//秒转毫秒
                        chose_time.setVisibility(View.VISIBLE);
                        String date = TimeUtils.millis2String(timePopup.getSelectedSeconds() * 1000L);
                        // Strings longer than 16 characters go to the shared short formatter.
                        // Otherwise the deprecated Date getters build "month-day hour:minutes",
                        // with getMonth zero-based, hence + 1. Example: 9:05 on 4 March gives "3-4
                        // 9:05".
                        if (!TextUtils.isEmpty( date )&&date.length()>16){
                            chose_time.setText(DateFormatUtil.formatShortTime( date));
                        }else {
                            chose_time.setText((selectedTime.getMonth() + 1) + "-" + selectedTime.getDate() + " " + selectedTime.getHours() + ":" + String.format("%02d", selectedTime.getMinutes()));
                        }
                    }
                    break;
                case R.id.ll_cancel:
                    // Cancel clears the timed send, so the brand check receives a null time.
                    selectedTime = null;
                    chose_time.setVisibility(View.GONE);
                    dismissTimePopup();
                    break;
            }
        }
    };

    private void showTimePicker() {
        // 时间选择器
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        timePicker.setTitle("请在定时时间点后查看记录");
        if (selectedTime == null)
            timePicker.setTime(new Date(System.currentTimeMillis() + 1000 * 60 * 20));//默认20分钟后
        else
            timePicker.setTime(selectedTime);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Only the hour, minute and second are taken from the picker. The date is today,
                // so the chosen time always falls on the current day.
                Date today = new Date();
                today.setHours(date.getHours());
                today.setMinutes(date.getMinutes());
                today.setSeconds(date.getSeconds());
                selectedTime = today;
                chose_time.setText("今天" + date.getHours() + ":" + String.format("%02d", date.getMinutes()));
                chose_time.setVisibility(View.VISIBLE);
            }

            @Override
            public void a() {
                // This second callback clears the timed send and hides the label.
                selectedTime = null;
                chose_time.setText("");
                chose_time.setVisibility(View.GONE);
            }
        });
        timePicker.show();
    }

    private void showStoreTips(String brandName, boolean isStore, String brand) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_store_tips, null);
        TextView title = (TextView) contentView.findViewById(R.id.collection_title);
        CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.cb_collection_set_tip);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isStore) {
                    UserUtils.setStoreTipChecked( brand, isChecked );
                } else {
                    UserUtils.setCollectionTipChecked( brand, isChecked );
                }
            }
        });
        String type = "仅入库";
        BrandSaveEntry entry = UserUtils.getBrandSaveEntry( brand);
        switch (entry.getWaybill_type()) {
            case "3":
                type = "".equals(entry.getPadtype()) ? "签收" : "门店代收";
                break;
            case "5":
                type = "同步派件";
                break;
            case "-1":
                type = "仅入库";
                break;
        }
        title.setText(Html.fromHtml(isStore ?
                "将为" + brandName + "进行<font color = '#ff0000'>" + type + "</font>数据上传<br>如需修改请点击修改入库方式"
                :
                "驿站可为" + brandName + "做到门店代收(签收)<br><font color = '#ff0000'>尚未开通此功能</font>,是否添加<br><font>&nbsp;&nbsp;&nbsp;选择暂不设置,仅在库存里记录</font>"
        ));

         builder.setContentView(contentView)
                        .setTitle( isStore?"入库方式确认":"设置门店代收")
                        .setPositiveButton( isStore?"继续入库":"暂不设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final StorageInSmsActivity thisActivity = StorageInSmsActivity.this;
                                dialog.dismiss();
                                if (isStore) {
                                    startActivity(new Intent(mContext,StorageMethSetActivity.class));
                                } else {
                                    HashMap<String,String> props = new HashMap<>();
                                    if ("zt".equals(brand) ){
                                        props.put("brand",brand);
                                        ReactViewActivity.showRNView(thisActivity ,"SignAndCollectionPage",props);
                                    }else if ("sto".equals(brand)) {
                                        props.put("brand",brand);
                                        ReactViewActivity.showRNView(thisActivity ,"SignAndCollectionPage",props);
                                    } else if ("yt".equals(brand)) {
                                        props.put("brand",brand);
                                        ReactViewActivity.showRNView(thisActivity ,"SignAndCollectionPage",props);
                                    } else if ("yd".equals(brand)) {
                                        props.put("brand",brand);
                                        ReactViewActivity.showRNView(thisActivity ,"SignAndCollectionPage",props);
                                    } else if ("ht".equals(brand)) {
                                        props.put("brand",brand);
                                        ReactViewActivity.showRNView(thisActivity ,"SignAndCollectionPage",props);
                                    }
                                }
                            }
                        })
                        .create(this)
                        .show();
    }

    private void loadSmsCount() {
        // The three counters come from "sms_count_info", with a missing value read as 0. Example:
        // fee 100, free 20 and give 5 show a total of 125 and a free count of 20. Without that
        // object the text is left as it was.
        Subscription subscription = new StorageApi().getSmsCountInfo()
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            JSONObject smsCountInfo = jsonObject.getJSONObject("sms_count_info");
                            if (smsCountInfo != null) {
                                Integer fee_count = smsCountInfo.getInteger("fee_count");
                                Integer free_count = smsCountInfo.getInteger("free_count");
                                Integer give_count = smsCountInfo.getInteger("give_count");
                                fee_count = fee_count == null ? 0 : fee_count;
                                free_count = free_count == null ? 0 : free_count;
                                give_count = give_count == null ? 0 : give_count;
                                int totalCount = fee_count + free_count + give_count;
                                tv_storage_sms_count.setText(String.format(getResources().getString(R.string.storage_in_sms_account_count), totalCount, free_count));
                            }
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 返回第一条不完整数据的位置，全部完整时返回-1
     */
    private int validateItems(List<WaybillPhoneItem> items) {
        // The list passed in has no header, so its index i is adapter row i + 1. A row is complete
        // with a pick code, a waybill that matches the pattern and an 11-character phone. The scan
        // stops at the first incomplete row. Example: [ok, bad, ok] returns 1, clears the tag on
        // adapter row 1, sets it on row 2 and leaves row 3 alone.
        int idx = -1;
        for (int i = 0; i < items.size(); i++) {
            WaybillPhoneItem item = items.get(i);
            if (!TextUtils.isEmpty(item.getPickCode()) && !TextUtils.isEmpty(item.getWaybill()) && Pattern.matches(waybillRegulation, item.getWaybill())
                    && !TextUtils.isEmpty(item.getPhone()) && item.getPhone().length() == 11) {
                if (i < adapter2.getData().size()) {
                    adapter2.getData().get(i + 1).setTag(false);
                }
            } else {
                idx = i;
                if (i < adapter2.getData().size() - 1) {
                    adapter2.getData().get(i + 1).setTag(true);
                }
                break;
            }
        }
        adapter2.notifyDataSetChanged();
        return idx;
    }

    private List<ScanCode> toScanCodes(List<WaybillPhoneItem> items) {
        ArrayList<ScanCode> scanCodes = new ArrayList<>();
        for (WaybillPhoneItem item : items) {
            if (item != null) {
                ScanCode code = new ScanCode();
                code.setPickCode(item.getPickCode());
                code.setWaybillNo(item.getWaybill());
                code.setPhone(item.getPhone());
                scanCodes.add(code);
            }
        }
        return scanCodes;
    }

    private void showMenuPopup(View anchor) {
        if (menuPopup == null) {
            menuPopup = new MenuPopup(this,Arrays.asList(scanMenuItems));
            menuPopup.setOnMenuSelectListener(this);
            menuPopup.setOnDismissListener(new razerdp.basepopup.BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                        menuPopup = null;
                    }
                }
            });
            if (!menuPopup.isShowing()) {
                menuPopup.showPopupWindow();
            } else {
                menuPopup.dismiss();
            }
        } else {
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is the scan screen's success. The returned position is checked against
        // the adapter count before the row is changed, and an out-of-range value only shows a
        // toast.
        if (requestCode == REQUEST_SCAN && resultCode == 100) {
            int clickPos = data.getIntExtra("position", -1);
            String scanWaybill = data.getStringExtra("scanWaybill");
            if (clickPos >= 0 && clickPos <= adapter2.getItemCount() - 1) {
                // In shelves_add mode with a shelf code, the pick code is rebuilt from the scanned
                // waybill before the waybill is stored on the row.
                if ("shelves_add".equals(addMode) && !TextUtils.isEmpty(shelfCode)) {
                    String tmpCode = PickCodeUtils.buildShelfPickCode(shelfCode, scanWaybill);
                    adapter2.getItem(clickPos).setPickCode(tmpCode);
                }
                adapter2.getItem(clickPos).setWaybill(scanWaybill);
                // Keeps the edited rows until onResume.
                resumedFromResult = true;
                adapter2.notifyDataSetChanged();
            } else {
                showToast("数据异常，请重新扫描单号！");
            }
        } else if (requestCode == REQUEST_TEMPLATE) {
            // The template result is accepted whatever its result code. The rows in memory are
            // kept while the selected template is read again.
            resumedFromResult = true;
            loadSmsTemplate();
        }
    }

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @Override
    public void onScanPhone() {
        // The scan-phone menu entry opens the same scanner as the drag icon and the long press.
        openScanActivity();
    }

    @Override
    public void onPickCodeSetting() {
        startActivity(new Intent(this, PickcodeSettingActivity.class));
    }

    @Override
    public void onTakePhoto() {
        Intent intent = new Intent(this, StorageTakePhotoActivity.class);
        // Like openScanActivity, the photo screen gets the header row as "lastItem" and the type
        // key as its data source.
        intent.putExtra("lastItem",adapter2.getData().size()>0? (Serializable) items.get(0):null);
        intent.putExtra("data_sources", dataSource);
        startActivity(intent);
    }

    @Override
    public void onNewTimedSms() {
        // The new-timed-SMS entry uses the hour and minute picker, which only sets a time on the
        // current day, not the popup with its full date.
        showTimePicker();
    }

    @Override
    public void onTimedPending() {
        startActivity(new Intent(this, PreparedSendSmsAcitivty.class));
    }


    @Override
    public void onSignSetting() {//签名显示设置
        startActivity(new Intent(this, SmsSignSetActivity.class));

    }

    class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing = 0;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
        }
    }
}
