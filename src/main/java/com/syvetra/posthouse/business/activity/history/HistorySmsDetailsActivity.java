/*
 * Detail screen for one batch of saved SMS/cloud-call entries. onCreate reads the batch time from
 * the launching Intent and the logged-in user, sets up the list, and then calls loadItems.
 * loadItems loads from the local greenDAO store the rows that match both the user id and the time.
 * The resend button turns those rows into SmsCache objects and passes them as a JSON string to
 * SendSmsActivity.
 */
package com.syvetra.posthouse.business.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.history.adapter.HistorySmsDetailAdapter;
import com.syvetra.posthouse.business.activity.sendsms.SendSmsActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.SmsCache;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ColorDividerDecoration;

import gen.greendao.bean.HistorySmsItem;
import gen.greendao.dao.HistorySmsItemDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信云呼记录
 */
public class HistorySmsDetailsActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.rv_history_sms_detail)
    RecyclerView rv_history_sms_detail;

    private HistorySmsDetailAdapter adapter;
    private List<HistorySmsItem> items = new ArrayList<>();

    private LoginUserInfo user;
    private long selectedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_sms_detail);

        tv_title_desc1.setText("短信云呼记录");
        tv_title_more1.setVisibility(View.GONE);
        // The time extra is set by the history list when an entry is tapped. If it is missing, 0
        // is used as the filter value.
        selectedTime = getIntent().getLongExtra("time", 0);

        // Read once here and used as the user filter in loadItems. If no user is logged in, an
        // empty id is used.
        user = UserUtils.getLoginUserInfo();

        rv_history_sms_detail.setLayoutManager(new LinearLayoutManager(mContext));
        rv_history_sms_detail.addItemDecoration(new ColorDividerDecoration(mContext, DividerItemDecoration.VERTICAL, 2, ContextCompat.getColor(mContext, R.color.gray_4)));
        adapter = new HistorySmsDetailAdapter(items);
        rv_history_sms_detail.setAdapter(adapter);

        loadItems();
    }

    private void loadItems() {
        // This query runs on the calling thread, here the main thread during onCreate, and it
        // matches rows exactly on both cm_id and the saved time.
        List<HistorySmsItem> list = PostHouseApplication.getInstance().getDaoSession().getHistorySmsItemDao().queryBuilder().where(
                HistorySmsItemDao.Properties.CmId.eq(null==user?"":user.getCm_id()),
                HistorySmsItemDao.Properties.Time.eq(selectedTime)).build().list();
        // The adapter already holds the items list, so adding to that list and then notifying is
        // enough to show the rows. An empty result leaves the list blank.
        if (null != list && list.size() > 0) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_title_back1, R.id.tv_history_sms_resend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_sms_resend:
                resendSms();
                break;
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }

    private void resendSms() {
        List<SmsCache> list = new ArrayList<>();

        // When no rows were loaded, the "data is empty" toast is shown and nothing is started.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i ++) {
                HistorySmsItem item = items.get(i);
                // Null rows are skipped, so the resend list can be shorter than the rows shown.
                if (null != item) {
                    SmsCache smsCache = new SmsCache();
                    smsCache.setPickup_code(item.getPickCode());
                    smsCache.setExpress_phone(item.getPhone());
                    // The SMS history does not hold a waybill number, so an empty string is sent
                    // for each entry.
                    smsCache.setWaybill_no("");
                    list.add(smsCache);
                }
            }

            // SendSmsActivity receives the entries as a fastjson array string under the "smsData"
            // key, not as Serializable objects.
            String smsData = JSON.toJSONString(list);
            if (TextUtils.isEmpty(smsData)) {
                showToast( "数据为空！");
            } else {
                Intent intent = new Intent(this, SendSmsActivity.class);
                intent.putExtra("smsData", smsData);
                startActivity(intent);
            }
        } else {
            showToast( "数据为空！");
        }
    }
}
