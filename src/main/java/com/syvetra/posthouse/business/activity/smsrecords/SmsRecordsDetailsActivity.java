/*
 * Shows one SMS conversation, picked by the topic_id and express_number extras, and lets the user
 * append a message or dial the recipient. onCreate reads the extras, sets up the list and calls
 * loadDetails. Its reply fills details and refills the items list the adapter was built over, then
 * asks the adapter to regroup. Sending goes through appendSms and, when the reply's state is
 * success, reloads the whole conversation. Each request shows a progress dialog, and its
 * subscription is added to the base activity's mCompositeSubscription.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.SmsRecordDetailItem;
import com.syvetra.posthouse.business.entity.SmsRecordDetails;
import com.syvetra.posthouse.http.api.StorageApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description: 短信详情页面
 */
public class SmsRecordsDetailsActivity extends RxRetrofitBaseActivity {
  @BindView(R.id.iv_title_back5)
  ImageView iv_title_back5; // 返回按钮
  @BindView(R.id.tv_title_desc5)
  TextView tv_title_desc5; // 标题
  @BindView(R.id.iv_title_more5)
  ImageView iv_title_more5; // 功能按钮

  @BindView(R.id.tv_sms_receiver_phone)
  TextView tv_sms_receiver_phone; // 短信接受者电话
  @BindView(R.id.rl_sms_sender_call)
  RelativeLayout rl_sms_sender_call; // 拨打电话布局
  @BindView(R.id.rv_sms_record_details)
  RecyclerView rv_sms_record_details; // 短信详情

  @BindView(R.id.tv_send_new_sms)
  TextView tv_send_new_sms; // 发送一条新的短信
  @BindView(R.id.et_send_new_sms)
  EditText et_send_new_sms; // 需要发送的新的短信消息

  /**
   * Keys both the detail load and the append request; if it is null or empty, onCreate stops
   * before any loading.
   */
  private String topicId; // 短信主题
  private String expressNumber; // 取件码
  private static final int INITIAL_PAGE = 1; // 从网络第一页开始加载
  /**
   * pageNum is never advanced in this class, so every load asks for page 1 with up to pageSize
   * rows.
   */
  private int pageNum = INITIAL_PAGE; // 页码
  private final int pageSize = 100; // 分页显示，一页显示100条

  private SmsRecordDetails details; // 短信详情信息
  /**
   * Created once in the constructor and never reassigned, so the list object handed to the adapter
   * is the one that gets cleared and refilled.
   */
  private List<SmsRecordDetailItem> items; // 短信详情中每一个单元的数据
  private SmsRecordDetailsAdapter adapter;

  public SmsRecordsDetailsActivity() {
    items = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sms_records_details);

    topicId = getIntent().getStringExtra("topic_id");
    expressNumber = getIntent().getStringExtra("express_number");
    // The title is set before the topicId check, so even a failed launch shows the express number,
    // or the text null when the extra is absent.
    tv_title_desc5.setText("取件码：" + expressNumber);
    iv_title_more5.setVisibility(View.GONE);
    // Without a topic id no adapter is created and nothing loads; only the toast explains the
    // empty screen.
    if (TextUtils.isEmpty(topicId)) {
      showToast("数据异常，请返回列表重试！");
      return;
    }

    rv_sms_record_details.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SmsRecordDetailsAdapter(items, this);
    rv_sms_record_details.setAdapter(adapter);

    loadDetails();
  }

  @OnClick({R.id.iv_title_back5, R.id.rl_sms_sender_call, R.id.tv_send_new_sms})
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.iv_title_back5:
      finish();
      break;
    case R.id.rl_sms_sender_call:
      // details stays null until a load reply with a desc array has arrived.
      if (details == null) {
        showToast("获取详情失败，请返回列表重试！");
        return;
      }
      // Dials the phone number stored from the last successful detail load.
      dialPhone(details.getUser_phone());
      break;
    case R.id.tv_send_new_sms:
      sendSms();
      break;
    }
  }

  private void sendSms() {
    showProgressDialog("发送中...");
    // Appends the typed text to the conversation keyed by topicId; the other arguments are the
    // same for every send.
    Subscription subscription =
        new StorageApi().appendSms(topicId, et_send_new_sms.getText().toString(), 1, "", "append_msg")
                        .subscribe(newSubscriber(new Action1() {
      @Override
      public void call(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        onSendResult(jsonObject);
      }
    }));
    mCompositeSubscription.add(subscription);
  }

  private void onSendResult(JSONObject jsonObject) {
    // 1.判断服务器状态
    if (jsonObject == null) {
      return;
    }
    // 2.判断返回结果
    String resultStr = jsonObject.getString("state");
    // Only a state of exactly success triggers a reload; any other state, or no state at all, ends
    // here silently.
    if (TextUtils.isEmpty(resultStr) || !"success".equals(jsonObject.getString("state"))) {
      return;
    }
    // 3.重新加载数据
    loadDetails();
  }

  private void loadDetails() {
    showProgressDialog("加载中...");
    Subscription subscription = new StorageApi().getSmsDetails(topicId, "asc", pageNum, pageSize)
                                                .subscribe(newSubscriber(new Action1() {
      @Override
      public void call(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        onDetailsResult(jsonObject);
      }
    }));
    mCompositeSubscription.add(subscription);
  }

  private void onDetailsResult(JSONObject jsonObject) {
    // details is replaced only on a non-null reply; a null reply keeps whatever an earlier load
    // set.
    if (jsonObject != null) {
      details = parseDetails(jsonObject);
    }

    // 解析短信内容
    JSONArray descArray = jsonObject == null ? null : jsonObject.getJSONArray("desc");
    // A missing desc array returns before any view changes, so a list from an earlier load stays
    // on screen.
    if (descArray == null) {
      showToast("获取短信详情失败，请重试！");
      return;
    }

    // details is non-null here, because a non-null descArray means jsonObject was non-null and
    // parseDetails ran.
    tv_sms_receiver_phone.setText(details.getUser_phone());
    // The reply holds the whole conversation (one page), so it replaces the list the adapter holds.
    // resetTimeGroup is called after the change.
    items.clear();
    items.addAll(parseItems(descArray));
    adapter.resetTimeGroup();
  }

  /**
   * Copies the reply's top-level keys into a new SmsRecordDetails; an absent string key becomes a
   * null field.
   */
  private SmsRecordDetails parseDetails(JSONObject jsonObject) {
    SmsRecordDetails smsRecordDetails = new SmsRecordDetails();
    smsRecordDetails.setState(jsonObject.getString("state"));
    smsRecordDetails.setPage_num(jsonObject.getInteger("page_num"));
    smsRecordDetails.setTotal_page(jsonObject.getInteger("total_page"));
    smsRecordDetails.setTotal_records(jsonObject.getInteger("total_records"));
    smsRecordDetails.setExpress_number(jsonObject.getString("express_number"));
    smsRecordDetails.setDh(jsonObject.getString("dh"));
    smsRecordDetails.setBrand(jsonObject.getString("brand"));
    smsRecordDetails.setShop_id(jsonObject.getString("shop_id"));
    smsRecordDetails.setUser_phone(jsonObject.getString("user_phone"));
    smsRecordDetails.setShop_name(jsonObject.getString("shop_name"));
    smsRecordDetails.setCm_name(jsonObject.getString("cm_name"));
    smsRecordDetails.setSigned_time(jsonObject.getString("signed_time"));
    smsRecordDetails.setLastSmsFailMsg(jsonObject.getString("lastSmsFailMsg"));
    smsRecordDetails.setSms_sign(jsonObject.getString("sms_sign"));

    return smsRecordDetails;
  }

  /**
   * Builds one item per element of desc, in array order; a null array yields an empty list instead
   * of failing.
   */
  private List<SmsRecordDetailItem> parseItems(JSONArray descArray) {
    List<SmsRecordDetailItem> list = new ArrayList<>();
    if (descArray != null) {
      for (int i = 0; i < descArray.size(); i++) {
        JSONObject jsonObject = descArray.getJSONObject(i);
        SmsRecordDetailItem item = new SmsRecordDetailItem();

        item.setMessage_id(jsonObject.getString("message_id"));
        item.setSpeaker_role(jsonObject.getString("speaker_role"));
        item.setSpeaker_id(jsonObject.getString("speaker_id"));
        item.setSpeaker_phone(jsonObject.getString("speaker_phone"));
        item.setContent_type(jsonObject.getString("content_type"));
        item.setContent(jsonObject.getString("content"));
        item.setIvr_status(jsonObject.getString("ivr_status"));
        item.setIvr_status_msg(jsonObject.getString("ivr_status_msg"));
        item.setIvr_user_input(jsonObject.getString("ivr_user_input"));
        item.setVoice_length(jsonObject.getInteger("voice_length"));
        item.setSpeak_time(jsonObject.getLong("speak_time"));
        item.setFail_note(jsonObject.getString("fail_note"));

        list.add(item);
      }
    }
    return list;
  }

  // 打开拨打电话界面
  private void dialPhone(String phone) {
    // ACTION_DIAL only opens the dialer with the tel: number filled in and does not place the
    // call.
    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }
}
