/*
 * Lists the courier's scheduled SMS messages fetched from StorageApi and lets each one get a new
 * send time or a new template. Tapping an item's time area opens SendTimePopup, and its OK button
 * passes the chosen time to updateSendTime. Tapping edit stores the item in pendingSms and opens
 * TemplateListActivity; a result code of 100 from that screen makes applyDefaultTemplate send the
 * stored default template's tid. Each successful update calls loadSmsList again, which rebuilds
 * smsList from the server response.
 */
package com.syvetra.posthouse.business.activity.sendsms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.sendsms.adapter.PreparedSendAdapter;
import com.syvetra.posthouse.business.activity.template.TemplateListActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.PreparedSms;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.SendTimePopup;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import gen.greendao.bean.SmsTemplate;
import gen.greendao.dao.SmsTemplateDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 预备发送短信列表
 */
public class PreparedSendSmsAcitivty extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.rv_prepared_sms_list)
    RecyclerView rv_prepared_sms_list;
    @BindView(R.id.tv_prepared_sms_empty)
    TextView tv_prepared_sms_empty;

    /**
     * Shared with PreparedSendAdapter. It is cleared and refilled in place, so the adapter keeps
     * the same list object and notifyDataSetChanged is enough to refresh it.
     */
    private List<PreparedSms> smsList = new ArrayList<>();
    private PreparedSendAdapter adapter;
    private TimePickerView timePicker;
    /**
     * Set when the edit button is tapped and read by applyDefaultTemplate after
     * TemplateListActivity returns. It is never cleared, so it keeps pointing at the last edited
     * item.
     */
    private PreparedSms pendingSms;// 待编辑修改的短信
    private LoginUserInfo userInfo;

    /**
     * Request code for TemplateListActivity; onActivityResult acts only on this code.
     */
    private static final int REQUEST_TEMPLATE = 4112;// 模板
    public static final String LOG_TAG = "PreparedSendSmsAcitivty";

    /**
     * 时间选择弹窗
     **/
    private SendTimePopup dialog = null;
    /**
     * Last tapped row, shared between the item click handler and the popup's OK button.
     */
    PreparedSms selectedSms = null;
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_cancel:
                    dismissTimeDialog();
                    break;
                case R.id.ll_ok:
                    // When isTimeValid is false, the popup stays open and nothing is sent.
                    if (dialog.isTimeValid()) {
                        // The popup closes before the request starts. selectedSms is read below,
                        // which is safe only because the popup is opened just after a tap has set
                        // selectedSms.
                        dismissTimeDialog();
                        /**保存时间**/
                        updateSendTime(selectedSms.getId(), dialog.getSelectedTime(), "");
                    }
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepared_send_sms);
        tv_title_desc1.setText("定时短信编辑");
        tv_title_more1.setVisibility(View.GONE);

        // Read once here; applyDefaultTemplate falls back to an empty cmId when this is null.
        userInfo = UserUtils.getLoginUserInfo();
        rv_prepared_sms_list.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PreparedSendAdapter(smsList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // An out-of-range position leaves selectedSms at the previous row instead of
                // clearing it. The null checks below guard only the case where no row has ever
                // been tapped.
                if (PreparedSendSmsAcitivty.this.adapter.getData() != null && position < PreparedSendSmsAcitivty.this.adapter.getData().size()) {
                    selectedSms = PreparedSendSmsAcitivty.this.adapter.getData().get(position);
                }

                switch (view.getId()) {
                    case R.id.rl_prepared_sms_time:
                        if (selectedSms != null) {
                            showTimeDialog();
                        }
                        break;
                    case R.id.tv_edit_prepared_sms:// 编辑
                        if (selectedSms != null) {
                            pendingSms = selectedSms;
                            // 点击修改模板进入编辑
                            Intent intent = new Intent(PreparedSendSmsAcitivty.this, TemplateListActivity.class);
                            // The result comes back in onActivityResult under REQUEST_TEMPLATE.
                            startActivityForResult(intent, REQUEST_TEMPLATE);
                        }
                        break;
                }
            }
        });
        rv_prepared_sms_list.setAdapter(adapter);

        // The first fetch runs at creation; later fetches run after each successful update.
        loadSmsList();

    }

    @OnClick({R.id.iv_title_back1,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }

    /**
     * 时间选择器
     **/
    private void showTimePicker(final PreparedSms sms) {
        // 时间选择器
        timePicker = new TimePickerView(this, TimePickerView.Type.HOURS_MINS);
        // Presets the picker to the item's stored send_time when there is one; otherwise the
        // picker opens at its own default.
        if (sms != null && !TextUtils.isEmpty(sms.getSend_time())) {
            timePicker.setTime(TimeUtils.string2Date(sms.getSend_time()));
        }
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // 发送短信的时间戳，秒为单位
                Date now = new Date();
                // Keeps today's date and takes only the hour, minute and second from the picked
                // value.
                now.setHours(date.getHours());
                now.setMinutes(date.getMinutes());
                now.setSeconds(date.getSeconds());
                long millis = 0;
                long currentMillis = System.currentTimeMillis();
                // A time not later than now moves to the next day. For example, picking 09:30 at
                // 18:00 gives today 09:30, which has passed, so 86,400,000 ms are added to get
                // 09:30 tomorrow.
                if (now.getTime() > currentMillis) {// 选择时间大于当前时间
                    millis = now.getTime();
                } else {
                    millis = now.getTime() + 24 * 60 * 60 * 1000;
                }
                // Milliseconds are divided by 1000 to give whole seconds, and the remainder is
                // dropped.
                updateSendTime(sms.getId(), millis / 1000, "");
            }

            @Override
            public void a() {

            }
        });

        timePicker.show();
    }

    /**
     * 转换成秒为单位的时间戳
     */
    public long toSecondTimestamp(long time) {

        // Works on the decimal text. A 13-digit millisecond value such as 1234567890123 keeps its
        // first 10 digits, 1234567890, which equals dividing by 1000. Input with fewer than 10
        // digits makes substring throw StringIndexOutOfBoundsException.
        String millisText = String.valueOf(time);
        LogUtils.d(LOG_TAG, "--转换后的选择定时时间--" + millisText + "--位数--" + millisText.length());
        // 截取前10位，即秒为单位的时间戳
        String secondsText = millisText.substring(0, 10);
        LogUtils.d(LOG_TAG, "--截取后的选择定时时间--" + secondsText + "--位数--" + secondsText.length());
        return Long.parseLong(secondsText);

    }

    private void loadSmsList() {
        showProgressDialog("加载中...");
        // The request is subscribed through the base class's newSubscriber with the role string
        // "courier", and the result is cast to JSONObject in call.
        Subscription subscription = new StorageApi().getPreparedSmsList("courier").subscribe(newSubscriber(new Action1() {
            @Override
            public void call(Object o) {
                onSmsListLoaded((JSONObject) o);
            }

            public void onSmsListLoaded(JSONObject response) {
                if (response != null) {
                    // Clearing happens only when a response arrives, so a null response leaves the
                    // previous rows and the empty view unchanged.
                    smsList.clear();
                    String temp = response.getString("data");
                    // data is first read as text, so an empty value or an empty object "{}" skips
                    // the array parse. Any other content is read as an array of records.
                    if (!TextUtils.isEmpty(temp) && !"{}".equals(temp)) {
                        JSONArray array = response.getJSONArray("data");
                        if (array != null && array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                PreparedSms sms = new PreparedSms();
                                sms.setId(object.getString("id"));
                                sms.setUser_phone(object.getString("user_phone"));
                                sms.setTitle(object.getString("title"));
                                sms.setTemplate_content(object.getString("template_content"));
                                sms.setCreate_time(object.getString("create_time"));
                                sms.setSend_time(object.getString("send_time"));
                                sms.setLast_update_time(object.getString("last_update_time"));
                                smsList.add(sms);
                            }
                        }
                    }
                    // The empty hint shows only when no row was parsed, including when data held
                    // no array.
                    tv_prepared_sms_empty.setVisibility(smsList.size() > 0 ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }
        }));
        // Stored in mCompositeSubscription alongside the activity's other subscriptions.
        mCompositeSubscription.add(subscription);
    }

    /**
     * 更新短信发送时间
     *
     * @param id       短信记录id
     * @param sendTime 短信更新的发送时间
     * @param tid      本地模板更新， 则传此模板tid，否则传空字符串
     */
    private void updateSendTime(String id, long sendTime, String tid) {
        LogUtils.d(LOG_TAG, "---修改定时短信时间---本条短信id--" + id + "--修改后的时间--" + sendTime + "--tid值为--" + tid);
        showProgressDialog("正在更新...");
        // tid is passed through unchanged. The time popup and picker send an empty string, while
        // applyDefaultTemplate sends a template's tid together with the unchanged time.
        Subscription subscription = new StorageApi().updateSmsSendTime("courier", id, sendTime, tid).subscribe(newSubscriber(new Action1() {
            @Override
            public void call(Object o) {
                onUpdateResult((JSONObject) o);
            }

            public void onUpdateResult(JSONObject response) {
                // Any non-null response triggers a full reload, so the list shows the server's
                // state after each update instead of patching the row locally.
                if (response != null) {
                    loadSmsList();
                }
            }

        }));
        mCompositeSubscription.add(subscription);
    }

    /**
     * 查询默认模板并应用
     */
    private void applyDefaultTemplate() {
        // Looks up locally stored templates that are marked default and whose cmId matches the
        // logged-in user's encoded cm_id, or an empty string when there is no user info.
        List<SmsTemplate> smsTemplates = PostHouseApplication.getInstance().getDaoSession().getSmsTemplateDao().queryBuilder().where(SmsTemplateDao.Properties.cmId.eq(userInfo == null ? "" : CmIdCodec.encode(userInfo.getCm_id())), SmsTemplateDao.Properties.isDefault.eq(true)).build().list();
        SmsTemplate defaultTemplate = null;
        if (smsTemplates != null && smsTemplates.size() > 0) {
            // When several templates match, the first in query order is used.
            defaultTemplate = smsTemplates.get(0);
        }

        if (defaultTemplate != null && pendingSms != null) {
            // The send time is reused unchanged, so only the template changes. No request is made
            // when pendingSms's id equals the template's tid.
            if (!pendingSms.getId().equals(defaultTemplate.getTid())) {// 只更新模板，发送时间不修改
                // send_time is parsed by TimeUtils.string2Millis with its default pattern, then
                // converted to whole seconds below.
                long millis = TimeUtils.string2Millis(pendingSms.getSend_time());// 发送时间的毫秒值
                updateSendTime(pendingSms.getId(), millis / 1000, defaultTemplate.getTid());
            }
        }
    }

    /**
     * 显示选择时间弹窗
     */
    private void showTimeDialog() {

        // The popup is built once and reused for every row. The row it applies to is decided only
        // when OK is pressed, by reading selectedSms at that moment.
        if (dialog == null) {
            dialog = new SendTimePopup(PreparedSendSmsAcitivty.this, dialogClickListener);
        }
        // The popup is anchored to the RecyclerView.
        dialog.show(rv_prepared_sms_list);
    }

    private void dismissTimeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEMPLATE) {// 模板设置页面返回来
            // Only result code 100 applies the default template; any other result, including a
            // back press, changes nothing.
            if (resultCode == 100) {
                applyDefaultTemplate();// 重新加载默认模板并应用

            }

        }

    }

}
