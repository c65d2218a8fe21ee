/*
 * Shows the parcels scanned into storage for the current user, lets the user choose how recipients
 * are notified (the notifyType values "0" to "3"), the SMS template, the yunhu voice template and
 * the SMS sign, and then submits the batch to the server. Parcels come from the local ScanData
 * table, filtered by the scan type passed in the intent and the login user id. onStart reloads
 * that list and the message count, and onResume redraws the template and sign views from
 * notifyType, smsType and yunhuType. Templates chosen in the React Native picker arrive as RxBus
 * events. Each event, and each result from the settings screen, is saved through
 * saveSmsNoticeType. Submission runs submitOrWarn, then an optional payment warning, then
 * submitWaybills; on success the local rows are deleted and the user goes back to the scan screen.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.react.bridge.ReadableMap;
import com.lcodecore.tkrefreshlayout.utils.DensityUtil;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.SmsSignSetActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.StorageInSmsAdapter2;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SmsNoticeTypeEntry;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.AppPaths;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.RetrofitUtil;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.react.activity.ReactViewActivity;
import com.syvetra.posthouse.react.modules.sms.bean.ReplyModel;
import com.syvetra.posthouse.react.modules.sms.bean.RxBus;
import com.syvetra.posthouse.react.modules.sms.bean.TemplateSelectedEvent;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.PickCodeUtils;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.util.VoicePlayer;
import com.syvetra.posthouse.util.SmsTextUtils.PlaceholderConverter;
import com.syvetra.posthouse.util.scan.WaybillValidator;
import com.syvetra.posthouse.view.CommonDialog;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import gen.greendao.bean.ScanData;
import gen.greendao.dao.ScanDataDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Relies on the inherited members mContext, mCompositeSubscription, newSubscriber, jumpTo,
 * showToast and showProgressDialog. Every exit, whether back, scan or a successful submit, goes to
 * StorageInScanActivity and finishes this activity.
 */
public class StorageInSmsActivity2 extends RxRetrofitBaseActivity {
    /**
     * ButterKnife view bindings for activity_storge_in_sms. onCreate uses them right after
     * setContentView, so they must be bound by that point.
     */
    @BindView(R.id.iv_title_back1)
    ImageView ivTitleBack1;
    @BindView(R.id.tv_title_desc1)
    TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1)
    TextView tvTitleMore1;
    @BindView(R.id.notify_layout)
    RelativeLayout notifyLayout;
    @BindView(R.id.notify_arrow)
    ImageView notifyArrow;
    @BindView(R.id.notify_way)
    TextView notifyWay;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.time_layout)
    RelativeLayout timeLayout;
    @BindView(R.id.sms_content_tv)
    TextView smsContentTv;
    @BindView(R.id.sms_content_arrow)
    ImageView smsContentArrow;
    @BindView(R.id.sms_content_layout)
    RelativeLayout smsContentLayout;
    @BindView(R.id.yunhu_title_tv)
    TextView yunhuTitleTv;
    @BindView(R.id.yunhu_title_arrow)
    ImageView yunhuTitleArrow;
    @BindView(R.id.sms_sign_tv)
    TextView smsSignTv;
    @BindView(R.id.sms_sign_arrow)
    ImageView smsSignArrow;
    @BindView(R.id.sms_sign_layout)
    RelativeLayout smsSignLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.iv_send_yunhu_play)
    ImageView ivSendYunhuPlay;
    @BindView(R.id.tv_send_yunhu_title)
    TextView tvSendYunhuTitle;
    @BindView(R.id.pb_send_yunhu_current)
    ProgressBar pbSendYunhuCurrent;
    @BindView(R.id.tv_send_yunhu_current)
    TextView tvSendYunhuCurrent;
    @BindView(R.id.tv_send_yunhu_total)
    TextView tvSendYunhuTotal;
    @BindView(R.id.rl_send_yunhu_info)
    RelativeLayout rlSendYunhuInfo;
    @BindView(R.id.yunhu_content_tv)
    TextView yunhuContentTv;
    @BindView(R.id.yunhu_content_arrow)
    ImageView yunhuContentArrow;
    @BindView(R.id.yunhu_content_layout)
    RelativeLayout yunhuContentLayout;
    @BindView(R.id.ll_send_yunhu_template)
    LinearLayout llSendYunhuTemplate;
    @BindView(R.id.word_count)
    TextView wordCount;
    @BindView(R.id.empty_sms_layout)
    LinearLayout emptySmsLayout;
    @BindView(R.id.normal_sms_layout)
    LinearLayout normalSmsLayout;
    @BindView(R.id.sms_layout)
    LinearLayout smsLayout;
    @BindView(R.id.scan)
    ImageView scan;
    @BindView(R.id.list_size)
    TextView listSize;
    @BindView(R.id.sms_sign)
    TextView smsSign;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.sign_layout)
    RelativeLayout signLayout;
    @BindView(R.id.rl_storage_sms_line)
    LinearLayout rlStorageSmsLine;
    @BindView(R.id.tv_storage_sms_count)
    TextView tvStorageSmsCount;
    @BindView(R.id.rl_storage_sms_model)
    LinearLayout rlStorageSmsModel;
    @BindView(R.id.change_mould)
    LinearLayout changeMould;

    /**
     * Marks the StorageInScanSettingsActivity launch so onActivityResult can tell its result apart
     * from other results.
     */
    private final static int REQUEST_CODE_SCAN_SETTINGS = 10001;

    /**
     * The adapter receives this same list instance. Removals, clears and reloads here therefore
     * change the RecyclerView's data directly and only need notifyDataSetChanged. The list is kept
     * newest first, and adapter positions index into it.
     */
    private List<WaybillPhoneItem> waybillItems = new ArrayList<>();//快递列表

    /**
     * Null means no SMS template is chosen. isSmsNotice, submitOrWarn and the view refreshes all
     * branch on this null check.
     */
    private SmsNoticeTypeEntry.SmsType smsType;//短信消息模板
    /**
     * Null means no yunhu template is chosen. Its length is in seconds and is multiplied by 1000
     * wherever a millisecond value is needed.
     */
    private SmsNoticeTypeEntry.YunhuType yunhuType;//云虎消息模板
    /**
     * Compared with "0", "1", "2" and "3". refreshSendCounts, submitOrWarn and isSmsNotice call
     * equals on it without a null check, so it must be non-null by onResume.
     */
    private String notifyType;//发送类型
    private StorageInSmsAdapter2 adapter;

    /**
     * Total pixel width of the text in listSize. The list_size click compares it with the view's
     * width to decide whether the text is cut off.
     */
    private int listSizeWidth;

    /**
     * A value of 0 means no scheduled time. submitWaybills sends it as whole seconds, and tapping
     * the time row resets it to 0.
     */
    private long sendTime;//发送时间传递给接口的值（毫秒）
    private String timeText;//选择发送时间在页面上显示值

    /**
     * Each item's waybillType is looked up in this array, and its index is sent as goods_type.
     */
    private String[] goodsTypes;//物品类型
    /**
     * Read once when the activity is created and may be null. queryScanData and updateSmsContent
     * handle null, but getSmsCharLimit relies on its catch block when it is null.
     */
    private LoginUserInfo loginUser = UserUtils.getLoginUser();
    /**
     * The RxBus template subscription. It is kept apart from mCompositeSubscription and released
     * in onDestroy so events stop reaching a destroyed activity.
     */
    private Subscription subscription;

    /**
     * Filters ScanData rows by their ScanType column. onCreate replaces it with the "data_sources"
     * extra, so it is null when that extra is missing.
     */
    private String storageSmsType = "storageSms";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storge_in_sms);
        // Must be set before onStart, because both queryScanData and deleteScanData filter on this
        // value.
        storageSmsType = getIntent().getStringExtra("data_sources");
        goodsTypes = BrandIconUtils.getGoodsTypes(mContext);
        tvTitleDesc1.setText("");
        tvTitleMore1.setText("");
        tvTitleMore1.setVisibility(View.VISIBLE);
        notifyType = UserUtils.getNotifyType();
        // The adapter wraps waybillItems itself rather than a copy, which is what lets
        // removeWaybillItem and loadWaybillItems work on the list alone.
        adapter = new StorageInSmsAdapter2(R.layout.item_storage_in_sms, waybillItems);
        // The dividers are inset by 45dp on the left and none on the right.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).margin(
                DensityUtil.dp2px(mContext, 45.0F), 0)
                .colorResId(R.color.gray_5).build());
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        // Tapping the remove button deletes the row at once, while a long press asks for
        // confirmation first. Both paths end in removeWaybillItem.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.remove) {
                    removeWaybillItem(adapter, position);
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                // position is captured when the long press happens. If the list changes before the
                // user confirms, the dialog removes whatever row is then at that index.
                new CommonDialog.DialogBuilder()
                        .setTitle("")
                        .setMessage("是否删除当前条目？")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeWaybillItem(baseQuickAdapter, position);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create(StorageInSmsActivity2.this).show();
                return false;
            }
        });

        //event(1:sms), event(2:yunhu)
        subscription = RxBus.INSTANCE.toObservable(TemplateSelectedEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TemplateSelectedEvent>() {
            @Override
            public void call(TemplateSelectedEvent event) {
                handleEvent( event);
            }

            public void handleEvent(TemplateSelectedEvent event) {
                if (event != null) {
                    // Type 1 carries a ReplyModel for an SMS template and type 2 a React Native
                    // ReadableMap for a yunhu template. Each cast assumes the payload matches its
                    // type.
                    if (event.getEventType() == 1) {
                        // A fresh SmsType is built each time, so a new pick replaces the old
                        // template in full and no fields carry over.
                        smsType = new SmsNoticeTypeEntry.SmsType();
                        ReplyModel replyModel = (ReplyModel) event.getEventData();
                        smsType.setTid(replyModel.getTid());
                        smsType.setContent(replyModel.getModelContent());
                        smsType.setTitle(replyModel.getTitle());
                    } else if (event.getEventType() == 2) {
                        ReadableMap map = (ReadableMap) event.getEventData();
                        yunhuType = new SmsNoticeTypeEntry.YunhuType();
                        yunhuType.setTitle(map.getString("title"));
                        // voiceLength is read as an int number of seconds. refreshSendCounts and
                        // playYunhuVoice scale it to milliseconds.
                        yunhuType.setLength(map.getInt("voiceLength"));
                        yunhuType.setPath(map.getString("path"));
                        yunhuType.setIvId(map.getString("ivid"));
                    }
                    // Runs for every non-null event, including unknown types. The saved entry
                    // always holds the current pair of templates and notifyType.
                    saveSmsNoticeType();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError( throwable);
            }

            public void handleError(Throwable throwable) {
                showToast("");
            }
        });
        // Restores the templates saved by an earlier visit. This runs after the subscription is
        // set up, and events are posted to the main thread, so they are handled only after these
        // saved values are loaded.
        smsType = UserUtils.getSmsType();
        yunhuType = UserUtils.getYunhuType();
    }

    /**
     * Removes the item from the in-memory list first, then deletes one matching ScanData row so
     * the item does not come back on the next onStart. A row matches only when both its pick code
     * and its waybill are non-null and equal to the item's. The loop stops at the first match, so
     * of two identical rows only one is deleted. The summary width is recomputed before the
     * adapter is told.
     */
    private void removeWaybillItem(BaseQuickAdapter adapter, int position) {
        WaybillPhoneItem phoneItem = waybillItems.get(position);
        waybillItems.remove(position);
        List<ScanData> list = queryScanData();
        for (ScanData obj : list) {
            if (obj.getPickCode() != null && obj.getPickCode().equals(phoneItem.getPickCode())) {
                if (obj.getWaybill() != null && obj.getWaybill().equals(phoneItem.getWaybill())) {
                    PostHouseApplication.getInstance().getDaoSession().getScanDataDao().delete(obj);
                    break;
                }
            }
        }
        listSizeWidth = refreshListSize();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the rows for the current scan type and user. When there is no login user it uses a
     * blank user id instead of dereferencing null.
     */
    private List<ScanData> queryScanData() {
        return PostHouseApplication.getInstance().getDaoSession().getScanDataDao().queryBuilder()
                .where(ScanDataDao.Properties.ScanType.eq(storageSmsType),
                        ScanDataDao.Properties.UserId.eq(loginUser == null ? "" : loginUser.getId())).list();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads on every return to the foreground, so rows saved meanwhile by the scan screen
        // appear. refreshListSize must run after loadWaybillItems because it reads the reloaded
        // list.
        loadWaybillItems();
        loadSmsCount();
        listSizeWidth = refreshListSize();
    }

    /**
     * 加载上次用户没有提交的单号数据
     */
    private void loadWaybillItems() {
        // Clears the list before refilling so that repeated onStart calls do not duplicate items.
        // Each row is copied field by field into a new WaybillPhoneItem.
        List<ScanData> list = queryScanData();
        waybillItems.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ScanData obj = list.get(i);
                WaybillPhoneItem item = new WaybillPhoneItem();
                item.setPickCode(obj.getPickCode());
                item.setPhone(obj.getPhone());
                item.setWaybill(obj.getWaybill());
                item.setDate(obj.getScandate());
                item.setTimes(obj.getTimes());
                item.setBrand(obj.getBrand());
                item.setBrandName(obj.getBrandName());
                item.setWaybillType(obj.getWaybillType());
                item.setBelongs(obj.getBelongs());
                item.setNote(obj.getNote());
                item.setEnableSms(obj.getEnableSms());
                // Inserting at index 0 reverses the query order. Rows A, B, C are listed as C, B,
                // A, so the last row returned is shown on top.
                waybillItems.add(0, item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新列表大小显示
     *
     * @return 显示文字的总宽度
     */
    private int refreshListSize() {
        // Counts items per brand name. A null brand name is counted under a null key. The text is
        // the total item count, then each brand with its count in HashMap iteration order, which
        // is not scan order. If at least one brand was counted, the last character is trimmed
        // before ")" is appended.
        int size = 0;
        StringBuilder s1 = new StringBuilder();
        if (waybillItems.isEmpty()) {
            s1.append("");
        } else {
            HashMap<String, Integer> map = new HashMap<>();
            for (WaybillPhoneItem item : waybillItems) {
                String brandName = item.getBrandName();
                if (map.get(brandName) == null) {
                    map.put(brandName, 1);
                } else {
                    map.put(brandName, map.get(brandName) + 1);
                }
            }
            s1.append(waybillItems.size()).append("");
            Set<Map.Entry<String, Integer>> entrys = map.entrySet();
            for (Map.Entry<String, Integer> entry : entrys) {
                s1.append(entry.getKey()).append(entry.getValue()).append("");
            }
            if (!map.isEmpty()) {
                s1 = s1.delete(s1.length() - 1, s1.length());
            }
            s1.append(")");
        }
        String length = s1.toString();
        listSize.setText(length);

        // Adds up the width of each character of the displayed text. The compound int assignment
        // truncates after every addition, so widths of 10.6 and 10.6 give 10 and then 20, not 21.
        float[] widths = new float[length.length()];
        TextPaint paint = listSize.getPaint();
        paint.getTextWidths(length, widths);
        for (int i = 0; i < widths.length; i++) {
            size += widths[i];
        }
        return size;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order matters. refreshSendCounts only sets the preview's color when a template
        // exists. refreshSignView then calls updateSmsContent, which writes the preview text, so
        // the text is not overwritten afterwards.
        refreshSendCounts();
        refreshSignView();
        updateViewsByNotifyWay(notifyType);
    }

    @Override
    protected void onDestroy() {
        // Only the RxBus subscription is released here. The count and submit requests are added to
        // mCompositeSubscription instead.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Each known value sets every section's visibility so that no state is left over from the
     * previous mode. Any other value, including null, leaves the views as they are. Modes "1" and
     * "2" share smsLayout and show the placeholder emptySmsLayout when their template is missing.
     * Mode "3" hides smsLayout and shows the separate SMS, sign and yunhu rows.
     */
    private void updateViewsByNotifyWay(String notifyType) {
        if ("0".equals(notifyType)) {//不通知
            notifyWay.setText("");
            smsContentLayout.setVisibility(View.GONE);
            smsSignLayout.setVisibility(View.GONE);
            yunhuContentLayout.setVisibility(View.GONE);
            smsLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
        } else if ("1".equals(notifyType)) {//短信
            notifyWay.setText("");
            smsContentLayout.setVisibility(View.GONE);
            smsSignLayout.setVisibility(View.GONE);
            yunhuContentLayout.setVisibility(View.GONE);
            smsLayout.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.VISIBLE);
            tips.setText("请选择要发送的短信内容");

            if (smsType != null) {
                emptySmsLayout.setVisibility(View.GONE);
                llSendYunhuTemplate.setVisibility(View.GONE);
                normalSmsLayout.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.VISIBLE);
            } else {
                emptySmsLayout.setVisibility(View.VISIBLE);
                llSendYunhuTemplate.setVisibility(View.GONE);
                normalSmsLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            }
        } else if ("2".equals(notifyType)) {//语音
            notifyWay.setText("");
            smsContentLayout.setVisibility(View.GONE);
            smsSignLayout.setVisibility(View.GONE);
            yunhuContentLayout.setVisibility(View.GONE);
            smsLayout.setVisibility(View.VISIBLE);
            signLayout.setVisibility(View.GONE);
            tips.setText("");

            if (yunhuType != null) {
                emptySmsLayout.setVisibility(View.GONE);
                llSendYunhuTemplate.setVisibility(View.VISIBLE);
                normalSmsLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            } else {
                emptySmsLayout.setVisibility(View.VISIBLE);
                llSendYunhuTemplate.setVisibility(View.GONE);
                normalSmsLayout.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
            }

        } else if ("3".equals(notifyType)) {//短信+语音
            notifyWay.setText("");
            smsContentLayout.setVisibility(View.VISIBLE);
            smsSignLayout.setVisibility(View.VISIBLE);
            yunhuContentLayout.setVisibility(View.VISIBLE);
            smsLayout.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The click binding is registered for the resource ids listed here, while the switch
     * dispatches on R.id constants. A case only fires when its view's id is also in this list.
     */
    @OnClick({2131755841, 2131755843, 2131755725, 2131755743, 2131755744, 2131755746, 2131755632, 2131755745,
            2131755737, 2131755731, 2131755728, 2131755734, 2131755448, 2131755452, 2131755739, 2131755621})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_send_yunhu_play:
                // Acts as a toggle. Stopping resets the progress bar, while starting goes through
                // playYunhuVoice, which may download the file first.
                if (VoicePlayer.isPlaying()) {
                    ivSendYunhuPlay.setImageResource(R.drawable.cloud_play_stop);
                    VoicePlayer.stop();
                    pbSendYunhuCurrent.setProgress(0);
                } else {
                    playYunhuVoice();
                }
                break;
            case R.id.time_layout:
                // Tapping the time row cancels the scheduled time. sendTime becomes 0, so
                // submitWaybills sends 0 and the row hides.
                timeText = "";
                sendTime = 0;
                timeTv.setText("");
                timeLayout.setVisibility(View.GONE);
                break;
            case R.id.notify_layout:
                // Passes the current mode and time to the settings screen. Its answer is applied
                // in onActivityResult under REQUEST_CODE_SCAN_SETTINGS.
                Bundle b = new Bundle();
                b.putString("type", notifyType);
                b.putString("dateStr", timeText);
                b.putLong("date", sendTime);
                jumpTo(StorageInScanSettingsActivity.class, b, REQUEST_CODE_SCAN_SETTINGS);
                break;
            case R.id.sms_content_layout:
            case R.id.change_mould:
                showSmsTemplate("1");
                break;
            case R.id.sign_layout:
            case R.id.sms_sign_layout:
                jumpTo(SmsSignSetActivity.class);
                break;
            case R.id.yunhu_title_layout:
            case R.id.yunhu_content_layout:
                showSmsTemplate("2");
                break;
            case R.id.empty_sms_layout:
                // The placeholder opens the picker for the current mode. showSmsTemplate treats
                // "1" as SMS and every other value as call.
                showSmsTemplate(notifyType);
                break;
            case R.id.list_size:
                int width = listSize.getWidth();
                // The full-text dialog opens only when the measured text is wider than the view,
                // meaning it is cut off on screen.
                if (listSizeWidth > width) {
                    showListSizeDialog();
                }
                break;
            case R.id.scan:
                jumpTo(StorageInScanActivity.class);
                finish();
                break;
            case R.id.iv_title_back1:
                onBackPressed();
                break;
            case R.id.tv_title_more1:
                submitOrWarn();
                break;
        }
    }

    /**
     * Opens the React Native SmsAndCallTemplate screen. The chosen template comes back only
     * through the TemplateSelectedEvent subscription set up in onCreate.
     */
    private void showSmsTemplate(String type) {
        Map<String, String> prop = new HashMap<>();
        prop.put("fromType", "native");
        prop.put("pageType", type.equals("1") ? "sms" : "call");
        ReactViewActivity.showRNView(this, "SmsAndCallTemplate", prop);
    }

    /**
     * The request is added to mCompositeSubscription, like submitWaybills, rather than to the
     * RxBus field.
     */
    private void loadSmsCount() {
        StorageApi api = new StorageApi();
        Subscription subscription = api.getSmsCountInfo()
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        handleCountInfo( jsonObject);
                    }

                    public void handleCountInfo(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            JSONObject cin = jsonObject.getJSONObject("sms_count_info");
                            if (cin != null) {
                                Integer fee = cin.getInteger("fee_count");
                                Integer free = cin.getInteger("free_count");
                                Integer give = cin.getInteger("give_count");
                                // Null counts are treated as 0. For example, fee 10, free 5 and
                                // give null give a total of 15, and the free count of 5 is passed
                                // to the format as well.
                                int totalCount = (fee == null ? 0 : fee) + (free == null ? 0 : free) + (give == null ? 0 : give);
                                wordCount.setText(String.format(getResources().getString(R.string.storage_in_sms_account_count),
                                        totalCount,
                                        free == null ? 0 : free));
                            }
                        }
                    }
                }));
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK the settings screen is expected to send data with a "type" extra.
        // Switching on a null String throws NullPointerException.
        if (requestCode == REQUEST_CODE_SCAN_SETTINGS && resultCode == Activity.RESULT_OK) {
            notifyType = data.getStringExtra("type");
            switch (notifyType) {
                case "2":
                    break;
                case "1":
                case "3":
                    break;
                case "0":
                    break;
            }
            // A missing "date" extra gives 0, which means no scheduled time. The time row is shown
            // only when dateStr has text.
            sendTime = data.getLongExtra("date", 0);
            timeText = data.getStringExtra("dateStr");
            if (!TextUtils.isEmpty(timeText)) {
                timeLayout.setVisibility(View.VISIBLE);
                timeTv.setText(timeText);
            } else {
                timeLayout.setVisibility(View.GONE);
                timeTv.setText("");
            }
            // Saves the new mode together with the current templates, so the next launch restores
            // the same notifyType and selections.
            saveSmsNoticeType();
        }
    }

    /**
     * 保存短信云呼通知方式
     */
    private void saveSmsNoticeType() {
        // Both templates are always saved together with notifyType, even one that the current mode
        // does not use, so switching modes later keeps the other choice.
        SmsNoticeTypeEntry smsNoticeTypeEntry = new SmsNoticeTypeEntry();
        smsNoticeTypeEntry.setSmsType(smsType);
        smsNoticeTypeEntry.setYunhuType(yunhuType);
        UserUtils.saveNoticeEntry(smsNoticeTypeEntry,notifyType);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen in the stack. It always opens the scan screen
        // and finishes this one, and submitWaybills reuses it after a successful submit.
        jumpTo(StorageInScanActivity.class);
        finish();
    }

    /**
     * Shows the whole list summary text, which may be cut off in the single-line view.
     */
    private void showListSizeDialog() {
        new CommonDialog.DialogBuilder()
                .setTitle("")
                .setMessage(listSize.getText().toString())
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(this).show();
    }

    /**
     * 刷新发送数量
     */
    private void refreshSendCounts() {
        // The SMS preview's text is set here only when there is no template. When a template
        // exists, only the color is set, and updateSmsContent writes the text later in onResume.
        if (notifyType.equals("1") || notifyType.equals("3")) {
            if (smsType != null) {
                tvStorageSmsCount.setTextColor(ContextCompat.getColor(mContext, R.color.gray_1));
            } else {
                tvStorageSmsCount.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
                tvStorageSmsCount.setText("");
            }
        } else {
            tvStorageSmsCount.setTextColor(ContextCompat.getColor(mContext, R.color.gray_3));
            tvStorageSmsCount.setText("");
        }
        if (notifyType.equals("2") || notifyType.equals("3")) {
            if (yunhuType != null) {
                yunhuTitleTv.setText(yunhuType.getTitle());
                yunhuContentTv.setText(yunhuType.getTitle());
                int length = yunhuType.getLength();
                String totalText = formatDuration(length);
                tvSendYunhuTotal.setText(totalText);
                // The progress maximum is in milliseconds so that it matches the positions
                // reported by VoicePlayer. A 15 second template gives a maximum of 15000.
                pbSendYunhuCurrent.setMax(length * 1000);
            } else {
                yunhuTitleTv.setText("");
                yunhuContentTv.setText("");
                tvSendYunhuTotal.setText("");
            }
        } else {
            yunhuTitleTv.setText("");
            yunhuContentTv.setText("");
            tvSendYunhuTotal.setText("");
        }
    }

    /**
     * Deletes every row for this user and scan type in one transaction. It runs only after a
     * successful submit, so a failed submit keeps the scanned items.
     */
    private void deleteScanData() {
        List<ScanData> list = queryScanData();
        if (list != null && list.size() > 0) {
            PostHouseApplication.getInstance().getDaoSession().getScanDataDao().deleteInTx(list);
        }
    }

    /**
     * The checks run in order: a template missing for the chosen mode, then an empty list, then
     * the payment warning. Mode "0" skips the template checks. In mode "3" with both templates
     * missing, only the SMS message is shown. When no waybill passes WaybillValidator, the dialog
     * is skipped and the data is submitted directly.
     */
    private void submitOrWarn() {
        if (notifyType.equals("1") && smsType == null) {
            showToast("");
        } else if (notifyType.equals("2") && yunhuType == null) {
            showToast("");
        } else if (notifyType.equals("3") && (yunhuType == null || smsType == null)) {
            if (smsType == null) {
                showToast("");
            } else if (yunhuType == null) {
                showToast("");
            }
        } else if (waybillItems.size() <= 0) {
            showToast("请输入手机号和单号！");
        } else {
            if (!TextUtils.isEmpty(buildValidWaybills())) {
                showPaymentWarningDialog(buildValidWaybills());
            } else {
                submitWaybills();
            }
        }
    }

    /**
     * Builds one "pickCode  waybill" line per item whose brand equals the compared constant and
     * whose waybill is longer than 13 characters.
     */
    private String buildBrandEmptyWaybills() {
        StringBuilder emptyWayBills = new StringBuilder();
        for (int i = 0; i < waybillItems.size(); i++) {
            WaybillPhoneItem item = waybillItems.get(i);
            if (item != null && "".equals(item.getBrand())) {
                if (!TextUtils.isEmpty(item.getWaybill()) && item.getWaybill().length() > 13) {
                    emptyWayBills.append("" + item.getPickCode() + "  " + item.getWaybill()).append("\n");
                }
            }
        }
        return emptyWayBills.toString();
    }

    /**
     * Builds one "pickCode  waybill" line per item whose waybill WaybillValidator accepts. An
     * empty result means no item matched, and the callers then submit without a warning.
     */
    private String buildValidWaybills() {
        StringBuilder validWaybills = new StringBuilder();
        for (int i = 0; i < waybillItems.size(); i++) {
            WaybillPhoneItem item = waybillItems.get(i);
            if (item != null && !TextUtils.isEmpty(item.getWaybill())) {
                if (WaybillValidator.isValid(item.getWaybill())) {
                    validWaybills.append("" + item.getPickCode() + "  " + item.getWaybill()).append("\n");
                }
            }
        }
        return validWaybills.toString();
    }

    /**
     * Returns the index of the first item with an empty pick code, an empty waybill or one not
     * matching waybillRegulation, or a phone that is not exactly 11 characters. Returns -1 when
     * every item passes.
     */
    private int findInvalidItemIndex() {
        for (int i = 0; i < waybillItems.size(); i++) {
            WaybillPhoneItem item = waybillItems.get(i);
            if (TextUtils.isEmpty(item.getPickCode())) {
                return i;
            }
            String waybill = item.getWaybill();
            if (TextUtils.isEmpty(waybill) || !Pattern.matches(waybillRegulation, waybill)) {
                return i;
            }
            String phone = item.getPhone();
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Confirming runs the same payment check as submitOrWarn before submitting. Cancelling only
     * closes the dialog and keeps the list.
     */
    private void showBrandWarningDialog(String waybills) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_storage_in, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        content.setText(waybills);
        tips.setText("以下单号可能快递品牌选择有误，是否继续提交？可能品牌有误的单号：");
        builder.setTitle("")
                .setView(view)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(buildValidWaybills())) {
                            showPaymentWarningDialog(buildValidWaybills());
                        } else {
                            submitWaybills();
                        }
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    /**
     * The waybill lines are shown in the dialog's content view. Only the positive button goes on
     * to submitWaybills.
     */
    private void showPaymentWarningDialog(String waybills) {
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_storage_in, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView tips = (TextView) view.findViewById(R.id.tips);
        content.setText(waybills);
        tips.setText("以下单号存在代收货款，是否继续提交？");
        builder.setTitle("")
                .setView(view)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitWaybills();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create(this).show();
    }

    private void submitWaybills() {
        // Guards direct calls. submitOrWarn has already rejected an empty list before any dialog
        // can get here.
        if (waybillItems.size() <= 0) {
            showToast("");
        } else {
            showProgressDialog("");
            JSONObject object = new JSONObject();
            for (int i = 0; i < waybillItems.size(); i++) {
                // Each field uses a fixed key, and waybill_data carries the whole list as one JSON
                // string. SMS fields fall back to blank values when isSmsNotice is false, and
                // yunhu fields when isYunhuNotice is false, so the template getters are never
                // called on null.
                object.put("not_notice", isSmsNotice() ? 0 : 1);
                object.put("", isSmsNotice() ? smsType.getTid() : "");
                object.put("sms_content", isSmsNotice() ? smsType.getContent() : "");
                object.put("sms_sign", "".equals(UserUtils.getSmsSign()) ? "" : UserUtils.getSmsSign());
                // Converts milliseconds to seconds with integer division, so 1700000000123 becomes
                // 1700000000. A value of 0 is sent unchanged.
                object.put("send_time", sendTime == 0 ? 0 : sendTime / 1000);
                object.put("wx_notice", "1");
                object.put("", isYunhuNotice() ? 1 : 0);
                object.put("", isYunhuNotice() ? yunhuType.getIvId() : "");
                object.put("waybill_data", buildWaybillDataJson());
            }

            StorageApi api = new StorageApi();
            Subscription subscription = api.submitWaybillData(object.toJSONString())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleSubmitError( throwable);
                        }

                        public void handleSubmitError(Throwable throwable) {
                            if (throwable instanceof RetrofitUtil.APIException) {
                                RetrofitUtil.APIException exception = (RetrofitUtil.APIException) throwable;
                                if (exception.code == 20000) {
                                    showRechargeDialog();
                                }
                            }
                        }
                    })
                    .subscribe(newSubscriber(new Action1<JSONObject>() {
                        @Override
                        public void call(JSONObject jsonObject) {
                            handleSubmitSuccess( jsonObject);
                        }

                        // The local rows are deleted before the list is cleared and the activity
                        // leaves. The next onStart of this screen therefore does not reload
                        // parcels that were already submitted.
                        public void handleSubmitSuccess(JSONObject jsonObject) {
                            playSound(R.raw.storage_in_suc);
                            showToast("");
                            deleteScanData();
                            waybillItems.clear();
                            adapter.notifyDataSetChanged();
                            listSizeWidth = refreshListSize();
                            onBackPressed();
                        }
                    }));
            mCompositeSubscription.add(subscription);
        }
    }

    /**
     * SMS notice applies only in modes "1" and "3" and only when a template exists. submitWaybills
     * relies on this before calling smsType's getters.
     */
    private boolean isSmsNotice() {
        return (notifyType.equals("1") || notifyType.equals("3")) && smsType != null;
    }

    /**
     * Same rule for the voice part, in modes "2" and "3". It guards yunhuType.getIvId in
     * submitWaybills.
     */
    private boolean isYunhuNotice() {
        return (notifyType.equals("2") || notifyType.equals("3")) && yunhuType != null;
    }

    /**
     * Confirming opens the React Native RechargePage with a fromNative prop. Cancelling leaves the
     * list unchanged so the user can submit again.
     */
    private void showRechargeDialog() {
        new CommonDialog.DialogBuilder()
                .setTitle("")
                .setMessage("余额不足，是否立即充值？")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> error = new HashMap<>();
                        error.put("fromNative", "fromNative");
                        ReactViewActivity.showRNView(StorageInSmsActivity2.this, "RechargePage", error);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create(this).show();
    }

    /**
     * Builds one JSON object per item, in list order, which is newest first.
     */
    private String buildWaybillDataJson() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < waybillItems.size(); i++) {
            WaybillPhoneItem phoneItem = waybillItems.get(i);
            JSONObject object = new JSONObject();
            object.put("waybillNo", phoneItem.getWaybill());
            // A count greater than 1 is appended after "*". For example, pick code A12 with times
            // 3 is sent as A12*3, and times 1 sends A12 alone.
            object.put("pickup_code", phoneItem.getTimes() > 1 ?
                    phoneItem.getPickCode() + "*" + phoneItem.getTimes() : phoneItem.getPickCode());
            object.put("express_phone", phoneItem.getPhone());
            object.put("brand", phoneItem.getBrand());
            // A null waybillType is looked up as an empty string. A type not found in goodsTypes
            // sends a blank goods_type instead of a negative index.
            int goodsIndex = PickCodeUtils.indexOf(goodsTypes, StringUtils.null2Length0(phoneItem.getWaybillType()));
            object.put("goods_type", goodsIndex >= 0 ? goodsIndex : "");
            object.put("remark", phoneItem.getNote());
            array.add(object);
        }
        return array.toJSONString();
    }

    private void refreshSignView() {
        // TextUtils.isEmpty also catches null, so the comparison below never sees a null sign.
        String sign = UserUtils.getSmsSign();
        if (TextUtils.isEmpty(sign)) {
            sign = "";
        }
        if ("".equals(sign)) {
            smsSign.setText(sign);        //若用户未设置短信签名，则将默认签名设置给用户
            smsSign.setVisibility(View.VISIBLE);

            smsSignTv.setText(sign);              //短信发送界面默认签名
            updateSmsContent("");      //拼接短信内容
        } else {
            // When a sign is set, smsSign shows the bare sign, while smsSignTv and the SMS preview
            // get the decorated signText.
            String signText = "" + sign + "";
            updateSmsContent(signText);  //拼接短信内容
            smsSign.setText(sign);
            smsSignTv.setText(signText);           //选择界面短信模板签名格式
            smsSign.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns after a toast when there is no login user. Otherwise it builds the preview text
     * shown in tvStorageSmsCount. That text is the sign followed by the template content, with
     * each placeholder key replaced by its paired value, then filled with the user's location and
     * opening hours and converted by PlaceholderConverter.
     */
    private void updateSmsContent(String sign) {
        if (loginUser == null) {
            showToast("");
            return;
        }
        if (smsType != null) {
            String smsContent = smsType.getContent();
            String fullContent = sign + smsContent;
            for (int i = 0; i < PlaceholderConverter.placeholderKeys.length; i++) {
                if (fullContent.contains((PlaceholderConverter.placeholderKeys[i]))) {
                    // replaceAll treats each placeholder key as a regular expression, so any regex
                    // metacharacters in a key act as pattern syntax and not as literal text.
                    fullContent = fullContent.replaceAll(PlaceholderConverter.placeholderKeys[i], PlaceholderConverter.placeholderValues[i]);
                }
            }
            String smsContentTmp = PlaceholderConverter.fill(fullContent, "", UserUtils.getLoginUser().getConcat_location());
            String smsContentTmp2 = PlaceholderConverter.fill(smsContentTmp, "", UserUtils.getLoginUser().getStart_time() + "" + UserUtils.getLoginUser().getEnd_time());
            tvStorageSmsCount.setText(PlaceholderConverter.of(this).convert(smsContentTmp2));
            smsContentTv.setText(smsType.getTitle());

            int smsCharTotal = sign.length() + smsContent.length();
            String londPickCode = findLongestPickCode();
            String londWaybill = findLongestWaybill();
            String concat_phone = loginUser == null ? "" : loginUser.getConcat_phone();
            String concat_location = loginUser == null ? "" : loginUser.getConcat_location();
            LogUtils.d("editdata", "--concat_phone--" + concat_phone + "--concat_location--" + concat_location + "--londPickCode--" + londPickCode + "--londWaybill--" + londWaybill);
            if (smsContent.contains("")) {
                smsCharTotal += (londWaybill.length() == 0 ? 13 : londWaybill.length()) - 4;   //最大的单号长度
            }
            if (smsContent.contains("") && !TextUtils.isEmpty(londPickCode)) {
                smsCharTotal += londPickCode.length() - 4;          //最大的取件码长度
            }
            if (smsContent.contains("") && !TextUtils.isEmpty(concat_location)) {
                smsCharTotal += concat_location.length() - 6;    //集包地
            }
            if (smsContent.contains("")) {      //表示时间
                smsCharTotal += getSmsCharLimit() - 8;     //到店时间
            }
            if (smsContent.contains("") && !TextUtils.isEmpty(concat_phone)) {   //快递联系电话
                smsCharTotal += concat_phone.length() - 6;
            }
        }
    }

    @NonNull
    private int getSmsCharLimit() {
        int maxCharCount;
        maxCharCount = 5;
        try {
            String startTime = loginUser.getStart_time();
            if (!TextUtils.isEmpty(startTime)) {
                int i = Integer.parseInt(startTime.replace(":", "").trim());
                if (i >= 1000) {     //开始时间为两位数小时时多算一位
                    maxCharCount = 6;
                }
            }
        } catch (Exception e) {
            LogUtils.i("tag", "接口返回的时间格式异常！");
        }
        return maxCharCount;
    }

    /**
     * 获取最长的取件码
     */
    private String findLongestPickCode() {
        String londPickCode = "";
        if (waybillItems.size() > 0) {
            for (int i = 0; i < waybillItems.size(); i++) {
                String pickCode = waybillItems.get(i).getPickCode();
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
     * 获取最长的单号
     */
    private String findLongestWaybill() {
        String londWaybill = "";
        if (waybillItems.size() > 0) {
            for (int i = 0; i < waybillItems.size(); i++) {
                String waybill = waybillItems.get(i).getWaybill();
                if (!TextUtils.isEmpty(waybill) && !TextUtils.isEmpty(londWaybill)) {
                    londWaybill = waybill.length() > londWaybill.length() ? waybill : londWaybill;
                } else if (!TextUtils.isEmpty(waybill) && TextUtils.isEmpty(londWaybill)) {
                    londWaybill = waybill;
                }
            }
        }
        return londWaybill;
    }

    /**
     * Caches recordings under ROOT_DIR/cRecord, keyed by the text after the last '/' of the
     * template path, so "/a/b/x.mp3" is stored as cRecord/x.mp3. A cached file plays at once.
     * Otherwise the file is downloaded to that name and played when the download succeeds.
     */
    private void playYunhuVoice() {
        final String pathPrex = AppPaths.ROOT_DIR + "/cRecord/";
        FinalHttp fh = new FinalHttp();
        if (yunhuType == null) {
            showToast("语音不存在，请重新选择");
        } else {
            final String path = yunhuType.getPath();
            final String localPath = pathPrex + path.substring(path.lastIndexOf("/") + 1);

            if (new File(localPath).exists()) {
                playVoice(localPath, yunhuType.getLength() * 1000);
            } else {
                // The download path starts at the first '/' at or after index 2. For "/a/b/x.mp3"
                // that slash is at index 2, so "/b/x.mp3" is appended to the URL prefix.
                fh.download("" + yunhuType.getPath().substring(path.indexOf("/", 2)), localPath, new AjaxCallBack<File>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        // Reads yunhuType when the download finishes, so a template changed during
                        // the download sets the playback length from the new one.
                        playVoice(localPath, yunhuType.getLength() * 1000);
                    }

                    @Override
                    public void onFailure(Throwable thr, int errorNo, String strMsg) {
                        super.onFailure(thr, errorNo, strMsg);
                        showToast("录音下载失败或已不存在该录音，请删除");
                    }
                });
            }
        }
    }

    /**
     * Takes seconds, turns them into a Date of that many milliseconds and formats it with the
     * pattern. Playback progress is divided by 1000 before it is passed in.
     */
    private String formatDuration(int length) {
        SimpleDateFormat format = new SimpleDateFormat("");
        return format.format(new Date(length * 1000));
    }

    /**
     * Switches the icon to the playing state, then lets VoicePlayer report progress in
     * milliseconds. On completion the icon, the progress bar and the "00:00" label are reset, so
     * the play button works again as a toggle.
     */
    private void playVoice(String path, int length) {
        ivSendYunhuPlay.setImageResource(R.drawable.cloud_play_start);
        VoicePlayer.play(path, length, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        ivSendYunhuPlay.setImageResource(R.drawable.cloud_play_stop);
                        pbSendYunhuCurrent.setProgress(0);
                        tvSendYunhuCurrent.setText("00:00");
                    }
                }
                , new VoicePlayer.ProgressListener() {
                    @Override
                    public void onProgress(int currentPosition) {
                        pbSendYunhuCurrent.setProgress(currentPosition);
                        // The position is in milliseconds and is divided by 1000 for the label, so
                        // 7500 shows as 7 seconds while the bar moves to 7500.
                        tvSendYunhuCurrent.setText(formatDuration(currentPosition / 1000));
                    }
                });
    }
}
