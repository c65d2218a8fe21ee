/*
 * Lists the WaybillPhoneItem entries passed in the intent extra cashkindata. It logs them as JSON
 * and hands them straight to a RecyclerView adapter.
 */
package com.syvetra.posthouse.business.activity.databacshow;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.databacshow.adapter.MyKindDataBackAdapter;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import java.util.List;

public class KindDataBackShowActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.kind_data_back_recycleview)
    RecyclerView kind_data_back_recycleview;
    private List<WaybillPhoneItem> waybillItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kind_data_back_show);
        // This is an unchecked cast. The caller must put a Serializable List of WaybillPhoneItem
        // under this key; if the extra is absent, null is passed to the adapter.
        waybillItems = (List<WaybillPhoneItem>) getIntent().getSerializableExtra("cashkindata");
        // fastjson writes a null list as the text null, so the log line works even when the extra
        // is missing.
        LogUtils.d("cashdata","onCreate--传递过来的数据---"+ JSONObject.toJSONString(waybillItems));
        kind_data_back_recycleview.setAdapter(new MyKindDataBackAdapter(waybillItems));

    }
}
