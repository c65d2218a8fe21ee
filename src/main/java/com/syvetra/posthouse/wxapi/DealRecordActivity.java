/*
 * Shows an account's deal records. The balance text from the "money" intent extra goes into the
 * header, then one StorageApi request fills a list that a DealRecordAdapter shows in a
 * RecyclerView. The records list is created once and handed to the adapter, so the response
 * handler updates the adapter by clearing and refilling that same list and then calling
 * notifyDataSetChanged. Null, empty and failed responses hide the list and show a message view
 * instead. The request's subscription joins mCompositeSubscription from the base activity.
 */
package com.syvetra.posthouse.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.http.api.StorageApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class DealRecordActivity extends RxRetrofitBaseActivity {

    public static final String TAG = "DealRecordActivity";

    @BindView(R.id.tv_money_amount)
    TextView tv_money_amount;
    @BindView(R.id.rv_deal_record)
    RecyclerView rv;
    @BindView(R.id.tv_record_empty)
    TextView tv_record_empty;

    private Context context;
    private DealRecordAdapter adapter;
    /**
     * This is the same instance the adapter receives in onCreate. The load handler changes it in
     * place, so reassigning the field would cut the adapter off from later results.
     */
    private List<DealRecordItem> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_record_activity);
        context = this;
        // The balance is shown exactly as received. A missing extra gives null, which a TextView
        // shows as empty text.
        String money = getIntent().getStringExtra("money");
        tv_money_amount.setText(money);

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DealRecordAdapter(records);
        rv.setAdapter(adapter);

        // This runs after the adapter is attached, so the response handler always has an adapter
        // to notify.
        loadRecords();
    }

    private void loadRecords() {
        showProgressDialog("加载中...");
        // All five arguments are constants, so every call sends the same request.
        Subscription subscription = new StorageApi().getDealRecords("30", "30天前", "all","1" , "10")
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rv.setVisibility(View.GONE);
                        tv_record_empty.setText("无更多记录");
                        tv_record_empty.setVisibility(View.VISIBLE);
                    }
                }).subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        // The list is cleared first so that a repeated load replaces the old rows
                        // instead of appending to them.
                        records.clear();
                        if (jsonObject == null){
                            rv.setVisibility(View.GONE);
                            tv_record_empty.setText("暂无记录");
                            tv_record_empty.setVisibility(View.VISIBLE);
                        }else {
                            JSONArray resultJArray = jsonObject.getJSONArray("result");
                            LogUtils.d(TAG, "call--充值记录---result---"+ JSON.toJSONString(resultJArray));
                            // A missing "result" key and a zero-length array are treated the same
                            // way.
                            if (resultJArray == null || resultJArray.size() == 0){
                                rv.setVisibility(View.GONE);
                                tv_record_empty.setText("暂无记录");
                                tv_record_empty.setVisibility(View.VISIBLE);
                            }else {
                                for (int i = 0; i < resultJArray.size(); i++) {
                                    JSONObject jo = resultJArray.getJSONObject(i);
                                    DealRecordItem item = new DealRecordItem();
                                    // null2Length0 turns each missing field into an empty string.
                                    // This keeps the adapter's equals on sign and its length check
                                    // on time away from null.
                                    item.setId(StringUtils.null2Length0(jo.getString("id")));
                                    item.setOrderNumber(StringUtils.null2Length0(jo.getString("order_number")));
                                    item.setDesc(StringUtils.null2Length0(jo.getString("desc")));
                                    item.setTime(StringUtils.null2Length0(jo.getString("time")));
                                    item.setType(StringUtils.null2Length0(jo.getString("type")));
                                    item.setMoney(StringUtils.null2Length0(jo.getString("money")));
                                    item.setSign(StringUtils.null2Length0(jo.getString("sign")));
                                    item.setTypeDesc(StringUtils.null2Length0(jo.getString("type_desc")));
                                    records.add(item);
                                }
                                // Visibility is switched back here, so a successful load after an
                                // empty one shows the list again.
                                rv.setVisibility(View.VISIBLE);
                                tv_record_empty.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }));
        mCompositeSubscription.add(subscription);
    }


    /**
     * Only the back arrow is bound here, and it closes the activity.
     */
    @OnClick({R.id.iv_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            default:
                break;
        }
    }

}
