/*
 * Shows the SMS record screen: a title bar with a search button, tabs over a ViewPager of four
 * filtered list fragments, and a summary line of today's counts. onCreate builds one
 * SmsRecordListFragment per status and hands them, with the tab titles, to the pager adapter. The
 * TabLayout then takes its tabs from that pager. Each onStart asks StorageApi for today's counts,
 * so the summary is fetched again whenever the screen becomes visible. The subscription goes into
 * the base activity's mCompositeSubscription.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.http.api.StorageApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description: 短信记录页面
 */
public class SmsRecordsActivity extends RxRetrofitBaseActivity {
  @BindView(R.id.tv_title_desc5)
  TextView tv_title_desc5;
  @BindView(R.id.iv_title_more5)
  ImageView iv_title_more5;
  @BindView(R.id.tbl_sms_records_type)
  TabLayout tbl_sms_records_type;
  @BindView(R.id.vp_sms_records_view)
  ViewPager vp_sms_records_view;

  /**
   * 短信统计部分
   */
  @BindView(R.id.rl_sms_records_count)
  RelativeLayout rl_sms_records_count;
  @BindView(R.id.tv_sms_records_count)
  TextView tv_sms_records_count;


  /**
   * These titles are in the same order as the fragments added in onCreate: all, not yet received,
   * send failed, user replies.
   */
  private String[] tabTitles = {"全部短信", "尚未收到", "发送失败", "用户回复"};
  private List<Fragment> fragments = new ArrayList<>();
  private SmsRecordPagerAdapter pagerAdapter;

  /**
   * 所有状态
   */
  public static final String ALL_STATUS = "";
  /**
   * 已发送
   */
  public static final String SEND_STATUS = "send";
  /**
   * 发送失败
   */
  public static final String FAILED_STATUS = "faild";
  /**
   * 回复
   */
  public static final String RETURN_STATUS = "return";



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sms_records);

    tv_title_desc5.setText("短信记录");
    iv_title_more5.setImageResource(R.drawable.home_search);
    iv_title_more5.setVisibility(View.VISIBLE);

    /// 根据tab创建SmsRecordListFragment
    fragments.add(SmsRecordListFragment.newInstance(ALL_STATUS));
    // Keep this order in step with tabTitles; for example, the third tab shows the FAILED_STATUS
    // list.
    fragments.add(SmsRecordListFragment.newInstance(SEND_STATUS));
    fragments.add(SmsRecordListFragment.newInstance(FAILED_STATUS));
    fragments.add(SmsRecordListFragment.newInstance(RETURN_STATUS));

    // 配置ViewPager及Adapter
    pagerAdapter = new SmsRecordPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
    vp_sms_records_view.setAdapter(pagerAdapter);
    // This runs after setAdapter, so the tabs are built from the adapter already on the pager.
    tbl_sms_records_type.setupWithViewPager(vp_sms_records_view);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Loading here rather than in onCreate refetches the counts after returning from the search
    // screen.
    loadStatistics();
  }

  @OnClick({R.id.iv_title_back5, R.id.iv_title_more5})
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
    case R.id.iv_title_back5:
      finish();
      break;
    case R.id.iv_title_more5:
      intent = new Intent(SmsRecordsActivity.this, SmsRecordsSearchActivity.class);
      startActivity(intent);
      break;
    }
  }

  private void loadStatistics() {
    // The reply is cast to a fastjson JSONObject and passed to showStatistics.
    Subscription subscription = new StorageApi().getTodaySmsCount().subscribe(newSubscriber(new Action1() {
      @Override
      public void call(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        showStatistics(jsonObject);
      }
    }));
    mCompositeSubscription.add(subscription);
  }

  private void showStatistics(JSONObject jsonObject) {
    // A null reply leaves the summary bar unchanged.
    if (jsonObject == null) {
      return;
    }
    // All three keys must be present, because getInteger yields null for an absent key and
    // unboxing null into int throws.
    int sendCount = jsonObject.getInteger("sentCount");
    int failCount = jsonObject.getInteger("failCount");
    int replyCount = jsonObject.getInteger("replyCount");
    // With sentCount 12, failCount 1 and replyCount 3 the text reads 今日已发送：12  失败：1  回复：3.
    String desc = "今日已发送：" + sendCount + "  失败：" + failCount + "  回复：" + replyCount;

    tv_sms_records_count.setText("" + desc);
    rl_sms_records_count.setVisibility(View.VISIBLE);
  }
}
