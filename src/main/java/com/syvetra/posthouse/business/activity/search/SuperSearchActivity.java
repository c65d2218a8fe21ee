/*
 * Lets the user look up parcel orders by phone number, pickup code or waybill number, then lists
 * the matches. The chosen condition is held in searchType, which a toggled popup sets while also
 * changing the input field's label, hint and input type. Tapping search sends the field text and
 * searchType through StorageApi.searchOrders. The returned JSON array is rebuilt into orderItems,
 * the list given to SuperSearchResultAdapter, and either the result list or an empty-state message
 * is shown. Tapping a row opens a web page built from that order's id and the logged-in user's
 * cm_id.
 */
package com.syvetra.posthouse.business.activity.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.OrderItem;
import com.syvetra.posthouse.http.api.StorageApi;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ConditionPopup;
import com.syvetra.posthouse.view.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SuperSearchActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.rl_seach_area)
    RelativeLayout rl_seach_area;
    @BindView(R.id.tv_select_conditions)
    TextView       tv_select_conditions;
    @BindView(R.id.et_super_search_content)
    CustomEditText et_super_search_content;
    @BindView(R.id.rv_search_result)
    RecyclerView   rv_search_result;
    @BindView(R.id.tv_search_empty)
    TextView       tv_search_empty;

    /**
     * Null whenever no popup is showing; toggleConditionPopup uses that to decide between building
     * a popup and dismissing the open one.
     */
    private ConditionPopup          conditionPopup = null;
    private LoginUserInfo           userInfo;
    /**
     * Sent to the server as the search condition; its starting value matches the first popup
     * option, and the popup only sets it to "phone", "no" or "waybill".
     */
    private String                  searchType     = "phone";
    /**
     * Cleared and refilled in place by searchOrders rather than replaced, because the adapter was
     * built from this list object and the row click handler indexes into it.
     */
    private List<OrderItem>         orderItems     = new ArrayList<>();
    private SuperSearchResultAdapter adapter;

    @Override
    protected boolean shouldShowActionBarBackIcon() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_search);

        // Read once here; the row click handler uses its cm_id for every detail page.
        userInfo = UserUtils.getLoginUserInfo();

        rv_search_result.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SuperSearchResultAdapter(orderItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps orderItems.get in range for the position the adapter reports.
                if (position<orderItems.size()) {
                    String url = "http://m.parcelstation.example/DakManage/detail?id=" + orderItems.get(position).getId() + "&dakId=" + userInfo.getCm_id();
                    jumpToCommonWebView("", url);
                }
            }
        });
        rv_search_result.setAdapter(adapter);
    }

    @OnClick({R.id.rl_super_search_back, R.id.tv_super_search, R.id.rl_condition_selections})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_super_search_back:
                finish();
                break;
            case R.id.tv_super_search:
                // Only a zero-length field is rejected, so text made only of spaces still reaches
                // the server.
                if(TextUtils.isEmpty(et_super_search_content.getText().toString())){
                    showToast("请输入搜索内容！");
                    return;
                }
                KeyboardUtils.hideSoftInput(this);
                searchOrders();
                break;
            case R.id.rl_condition_selections:
                toggleConditionPopup();
                break;
        }

    }

    /**
     * Runs one search with the current field text and searchType behind a progress dialog.
     * doOnError puts the network-error message in place of the list before the error reaches the
     * subscriber. On success the list is rebuilt from the JSON array, or the no-data message is
     * shown when the array is null or empty.
     */
    private void searchOrders() {
        showProgressDialog("加载中...");
        Subscription subscription = new StorageApi()
                .searchOrders(et_super_search_content.getText().toString(), searchType)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        rv_search_result.setVisibility(View.GONE);
                        tv_search_empty.setText("网络异常");
                        tv_search_empty.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe(newSubscriber(new Action1<JSONArray>() {
                    @Override
                    public void call(JSONArray jsonArray) {
                        // Cleared before parsing, so each search replaces earlier results instead
                        // of adding to them.
                        orderItems.clear();
                        if(jsonArray!=null && jsonArray.size()>0){
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject job = jsonArray.getJSONObject(i);
                                OrderItem item = new OrderItem();

                                // null2Length0 turns a missing key into an empty string, so the
                                // adapter's empty checks on time and pickup_code see "" rather
                                // than null.
                                item.setId(StringUtils.null2Length0(job.getString("id")));
                                item.setTime(StringUtils.null2Length0(job.getString("time")));
                                item.setStatus(StringUtils.null2Length0(job.getString("status")));
                                item.setPickup_code(StringUtils.null2Length0(job.getString("pickup_code")));
                                item.setExpress_phone(StringUtils.null2Length0(job.getString("express_phone")));
                                item.setBrand(StringUtils.null2Length0(job.getString("brand")));
                                item.setTopic_id(StringUtils.null2Length0(job.getString("topic_id")));
                                item.setType(StringUtils.null2Length0(job.getString("type")));
                                item.setStatus_en(StringUtils.null2Length0(job.getString("status_en")));
                                item.setWaybill_no(StringUtils.null2Length0(job.getString("waybill_no")));

                                orderItems.add(item);
                            }
                            rv_search_result.setVisibility(View.VISIBLE);
                            tv_search_empty.setVisibility(View.GONE);
                            // Redraws every row once all new items are in the list, which also
                            // recomputes the date headers.
                            adapter.resetDateHeader();
                        }else{
                            rv_search_result.setVisibility(View.GONE);
                            tv_search_empty.setText("未搜索到数据");
                            tv_search_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }));
        // Kept in the inherited composite subscription alongside the activity's other requests.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Shows the condition popup under the search area when none is open, and otherwise dismisses
     * it. The order of the options fixes the positions handled in onItemSelect: 0 phone, 1 pickup
     * code, 2 waybill. Picking one sets searchType, the label and the hint, clears the typed text,
     * and limits the keyboard to digits only for the phone condition.
     */
    private void toggleConditionPopup() {
        if (conditionPopup == null) {
            List<String> data = new ArrayList<>();
            data.add("手机号");
            data.add("取件码");
            data.add("单号");

            conditionPopup = new ConditionPopup(this, data, 0.3f, false, 0);
            conditionPopup.setOnItemSelectListener(new ConditionPopup.OnItemSelectListener() {
                @Override
                public void onItemSelect(int position) {
                    switch(position){
                        case 0:
                            searchType = "phone";
                            tv_select_conditions.setText("手机号");
                            et_super_search_content.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // Clearing the text keeps input typed for one condition from being
                            // sent as another.
                            et_super_search_content.setText("");
                            et_super_search_content.setHint("输入手机号/手机尾号搜索");
                            break;
                        case 1:
                            searchType = "no";
                            tv_select_conditions.setText("取件码");
                            et_super_search_content.setInputType(InputType.TYPE_CLASS_TEXT);
                            et_super_search_content.setText("");
                            et_super_search_content.setHint("输入取件码搜索");
                            break;
                        case 2:
                            searchType = "waybill";
                            tv_select_conditions.setText("单号");
                            et_super_search_content.setInputType(InputType.TYPE_CLASS_TEXT);
                            et_super_search_content.setText("");
                            et_super_search_content.setHint("输入单号搜索");
                            break;
                    }
                    // The popup is dropped after a choice, so the next tap on the condition area
                    // builds a new one.
                    conditionPopup.dismiss();
                    conditionPopup = null;
                }
            });

            conditionPopup.setOnDismissListener(new ConditionPopup.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The null check makes this do nothing when another path has already dismissed
                    // and cleared the popup. Clearing the field here keeps the next toggle from
                    // trying to dismiss a popup that is gone.
                    if (conditionPopup != null) {
                        conditionPopup.dismiss();
                        conditionPopup = null;
                    }
                }
            });
            conditionPopup.show(rl_seach_area);
        } else {
            conditionPopup.dismiss();
            conditionPopup = null;
        }
    }
}
