/*
 * Lets the user report a problem parcel by picking one problem type for a waybill and submitting
 * it. onCreate reads the brand and waybill from the intent, shows the waybill, and calls
 * loadBadWaybillTypes, which fills typeList from the server for that brand. Tapping a row clears
 * every selected flag, then marks that row and remembers it in selectedType, so at most one type
 * is selected at a time. The submit button requires a selection and sends it as a "question"
 * report; on success it shows a toast and closes the screen.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.SendBackTypeAdapter;
import com.syvetra.posthouse.business.entity.BadWaybill;
import com.syvetra.posthouse.http.api.StorageApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 选择问题件类型
 */
public class SendBackTypeActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.tv_send_back_number)
    TextView tv_send_back_number;
    @BindView(R.id.rv_send_back_type)
    RecyclerView rv_send_back_type;

    private List<BadWaybill> typeList = new ArrayList<>();
    private SendBackTypeAdapter typeAdapter;
    /**
     * The last row tapped; null until the user picks one, and submit is refused while it is null.
     */
    private BadWaybill selectedType;
    private String waybill;
    private String brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_back_type);

        // Both extras are used as given: brand filters the type list and is sent with the report,
        // and waybill is shown and reported.
        brand = getIntent().getStringExtra("brand");
        waybill = getIntent().getStringExtra("waybill");

        tv_title_desc1.setText("选择类型");
        tv_title_more1.setVisibility(View.GONE);

        tv_send_back_number.setText(waybill);
        rv_send_back_type.setLayoutManager(new LinearLayoutManager(mContext));
        typeAdapter = new SendBackTypeAdapter(typeList);
        rv_send_back_type.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores positions past the list end and null rows, so the current selection
                // stays unchanged.
                if (position < typeList.size() && typeList.get(position) != null) {
                    // Clears the selected flag on every row first, so only the tapped row ends up
                    // marked.
                    clearSelection();
                    selectedType = typeList.get(position);
                    selectedType.setSelected(true);
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });

        loadBadWaybillTypes();
    }

    @OnClick({R.id.iv_title_back1, R.id.tv_send_back_cancel, R.id.tv_send_back_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back1:           //返回按钮
            case R.id.tv_send_back_cancel:         //取消按钮
                finish();
                break;
            case R.id.tv_send_back_submit:          //提交按钮
                // Without a selection only a toast is shown and nothing is sent.
                if (selectedType == null) {
                    showToast("请选择问题件类型！");
                } else {
                    submitQuestion(selectedType);
                }
                break;
        }
    }

    /**
     * Resets the selected flag on every non-null row; selectedType itself is reassigned by the
     * caller.
     */
    private void clearSelection() {
        for (int i = 0; i < typeList.size(); i++) {
            if (typeList.get(i) != null) {
                typeList.get(i).setSelected(false);
            }
        }
    }

    private void loadBadWaybillTypes() {
        Subscription subscription = new StorageApi().getBadWaybillTypes(brand).subscribe(newSubscriber(new Action1<JSONArray>() {
            @Override
            public void call(JSONArray objects) {
                // A null or empty response leaves typeList empty and skips the refresh; null
                // entries are skipped, and each remaining object becomes one unselected row.
                if (objects != null && objects.size() > 0) {
                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject jo = objects.getJSONObject(i);
                        if (jo != null) {
                            BadWaybill bw = new BadWaybill();
                            bw.setSelected(false);
                            bw.setBadWayBillCode(jo.getString("badWayBillCode"));
                            bw.setBadWayBillDesc(jo.getString("badWayBillDesc"));
                            typeList.add(bw);
                        }
                    }
                    typeAdapter.notifyDataSetChanged();
                }
            }
        }));

        mCompositeSubscription.add(subscription);
    }

    private void submitQuestion(BadWaybill type) {
        showProgressDialog("正在上传...");
        // Sends the brand, the fixed kind "question", the waybill and the chosen type's code and
        // description, with an empty string as the last argument.
        Subscription subscription = new StorageApi().submitBadWaybill(brand, "question", waybill, type.getBadWayBillCode(), type.getBadWayBillDesc(), "")
                .subscribe(newSubscriber(new Action1<JSONObject>() {
                    @Override
                    public void call(JSONObject jsonObject) {
                        showToast("上传成功！");
                        finish();
                    }
                }));

        mCompositeSubscription.add(subscription);
    }
}
