/*
 * Shows one paged list of SMS records filtered by a status string, loads it from PostHouseApi and
 * opens SmsRecordsDetailsActivity on a tap. onCreate reads the status that newInstance put in the
 * arguments, initViews builds the adapter and refresh listeners, and onLazyLoad starts the first
 * load. The records list is the same instance the adapter draws from, so loadRecords changes it in
 * place and then notifies the adapter. Pull-to-refresh and load-more share the page counter:
 * refresh restarts it at 1 and load-more advances it.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseFragment;
import com.syvetra.posthouse.business.entity.SmsRecordItem;
import com.syvetra.posthouse.http.api.PostHouseApi;
import com.syvetra.posthouse.view.RefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SmsRecordListFragment extends RxRetrofitBaseFragment {
    /**
     * Number of records asked for on each page.
     */
    private static int PAGE_SIZE = 30;

    @BindView(R.id.rl_sms_records_notify_desc)
    RelativeLayout rl_sms_records_notify_desc;

    @BindView(R.id.tv_sms_records_notify_desc)
    TextView tv_sms_records_notify_desc;

    @BindView(R.id.refresh_sms_records)
    RefreshLayout refresh_sms_records;

    @BindView(R.id.rv_sms_records_list)
    RecyclerView rv_sms_records_list;

    @BindView(R.id.tv_sms_records_no_data)
    TextView tv_sms_records_no_data;

    private SmsRecordListAdapter adapter;
    private int page = 1;
    private List<SmsRecordItem> records = new ArrayList<>();
    private String status;
    /**
     * Set in onCreate and checked by onLazyLoad before it loads.
     */
    private boolean needLoad;

    /**
     * Puts the status filter in the arguments bundle for onCreate to read back; without arguments
     * the status becomes an empty string.
     */
    public static SmsRecordListFragment newInstance(String status) {
        SmsRecordListFragment smsRecordListFragment = new SmsRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        smsRecordListFragment.setArguments(bundle);
        return smsRecordListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getArguments() != null ? getArguments().getString("status") : "";
        needLoad = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_sms_records_list;
    }

    @Override
    public void initViews() {
        // Only the faild and return tabs get a hint text; other statuses hide it. The close icon
        // handled in onClick hides the whole hint row.
        if ("faild".equals(status)) {
            tv_sms_records_notify_desc.setText("显示最近3天的失败短信，长按可标记为已处理");
            tv_sms_records_notify_desc.setVisibility(View.VISIBLE);
        } else if ("return".equals(status)) {
            tv_sms_records_notify_desc.setText("回复的消息可查看不可再次回复");
            tv_sms_records_notify_desc.setVisibility(View.VISIBLE);
        } else {
            tv_sms_records_notify_desc.setVisibility(View.GONE);
        }

        rv_sms_records_list.setLayoutManager(new LinearLayoutManager(context));

        adapter = new SmsRecordListAdapter(records);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions outside records are ignored. The details screen receives the topic_id
                // and express_number of the tapped record.
                if (position < records.size()) {
                    Intent intent = new Intent(context, SmsRecordsDetailsActivity.class);
                    intent.putExtra("topic_id", records.get(position).getTopic_id());
                    intent.putExtra("express_number", records.get(position).getExpress_number());
                    startActivity(intent);
                }
            }
        });
        rv_sms_records_list.setAdapter(adapter);

        // Pulling down reloads from page 1; pulling up appends the next page.
        refresh_sms_records.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadRecords(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadRecords(true);
            }
        });

    }

    @Override
    protected void onLazyLoad() {
        if (needLoad) {
            loadRecords(false);
        }
    }

    @OnClick({R.id.iv_sms_records_notify_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sms_records_notify_close:
                rl_sms_records_notify_desc.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void loadRecords(final boolean loadMore) {
        showProgressDialog("加载中...");
        // A refresh clears records and notifies the adapter at once, so the old rows disappear
        // before the response arrives; load-more keeps them. Example: after two load-more calls
        // page is 3, and a refresh sets it back to 1.
        page = loadMore ? page + 1 : 1;
        if (!loadMore) {
            records.clear();
            adapter.notifyDataSetChanged();
        }

        refresh_sms_records.setEnableRefresh(true);
        refresh_sms_records.setEnableLoadmore(true);

        // The three empty strings are passed as they stand; only page size, page and status vary
        // between calls.
        Subscription subscription = new PostHouseApi().getSmsRecordList(PAGE_SIZE, page, "", "", "", status)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finishRefresh(loadMore);
                        tv_sms_records_no_data.setVisibility(View.VISIBLE);
                        refresh_sms_records.setVisibility(View.GONE);
                    }
                })
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject result) {
                        finishRefresh(loadMore);
                        String desc = result.getString("desc");
                        // An empty or "{}" desc means this page has no records. On load-more that
                        // is reported as everything loaded, and records is left as it was.
                        if (TextUtils.isEmpty(desc) || "{}".equals(desc)) {
                            if (loadMore) {
                                showToast("数据已全部加载！");
                            }
                        } else {
                            records.addAll(parseRecords(result.getJSONArray("desc")));
                        }

                        // The empty view is decided on the whole accumulated list, not on this
                        // page alone.
                        if (records.size() > 0) {
                            adapter.notifyDataSetChanged();
                            tv_sms_records_no_data.setVisibility(View.GONE);
                            refresh_sms_records.setVisibility(View.VISIBLE);
                        } else {
                            tv_sms_records_no_data.setVisibility(View.VISIBLE);
                            refresh_sms_records.setVisibility(View.GONE);
                        }

                    }
                }));
        subscriptions.add(subscription);
    }

    /**
     * Copies each JSON record into an SmsRecordItem and decides whether its date header shows. The
     * comparison looks back only within this one response, so the first record of every page shows
     * its header even when the previous page ended on the same date.
     */
    private List<SmsRecordItem> parseRecords(JSONArray records) {
        List<SmsRecordItem> list = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            JSONObject record = records.getJSONObject(i);
            String preTime = "";
            if (i > 0) {
                JSONObject preRecord = records.getJSONObject(i - 1);
                if (preRecord != null) {
                    preTime = preRecord.getString("last_msg_time");
                }
            }

            SmsRecordItem item = new SmsRecordItem();
            item.setInform_id(record.getString("inform_id"));
            item.setTopic_id(record.getString("topic_id"));
            item.setExpress_number(record.getString("express_number"));
            item.setDh(record.getString("dh"));
            item.setUser_phone(record.getString("user_phone"));
            item.setContent(record.getString("content"));
            item.setLast_update_time(record.getString("last_update_time"));
            item.setStatus(record.getString("status"));
            item.setSigned(record.getString("signed"));
            item.setSigned_time(record.getString("signed_time"));
            item.setLast_msg_content(record.getString("last_msg_content"));
            item.setLast_msg_content_type(record.getString("last_msg_content_type"));
            // The header is hidden only when this time and the previous record's time are both
            // longer than 11 characters and share their first 10 characters, the date. Otherwise
            // it shows.
            String msgTime = record.getString("last_msg_time");

            /**
             * 与前一项时间进行比较
             */
            if (!TextUtils.isEmpty(msgTime) && msgTime.length() > 11
                    && !TextUtils.isEmpty(preTime) && preTime.length() > 11
                    && msgTime.substring(0, 10).equals(preTime.substring(0, 10))) {
                item.setTimeVisible(false);
            } else {
                item.setTimeVisible(true);
            }
            item.setLast_msg_time(msgTime);

            item.setCm_nr_flag(record.getString("cm_nr_flag"));
            list.add(item);
        }
        return list;
    }

    /**
     * Stops the footer animation after a load-more and the header animation after a refresh; the
     * success and error paths both call it first.
     */
    private void finishRefresh(boolean loadMore) {
        if (loadMore) {
            refresh_sms_records.finishLoadmore();
        } else {
            refresh_sms_records.finishRefreshing();
        }
    }
}
