/*
 * Lets the user pick one check-out reason from a list passed in by the caller, and returns it.
 * onCreate reads the current selection and the reason list from the Intent and shows them in a
 * divided RecyclerView with the current reason passed to the adapter. Tapping a row records that
 * reason, returns it under "item" with result code 1112 and finishes. The back icon finishes
 * without setting a result.
 */
package com.syvetra.posthouse.business.activity.storage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.storage.adapter.StorageOutReasonAdapter;
import com.syvetra.posthouse.business.entity.QuestionReasonEntry;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class StorageOutReasonActivity extends RxRetrofitBaseActivity {
    @BindView(R.id.iv_title_back1) ImageView ivTitleBack1;
    @BindView(R.id.tv_title_desc1) TextView tvTitleDesc1;
    @BindView(R.id.tv_title_more1) TextView tvTitleMore1;
    @BindView(R.id.rv) RecyclerView rv;
    private List<QuestionReasonEntry> reasons = new ArrayList<>();
    private StorageOutReasonAdapter adapter;
    private QuestionReasonEntry selectedReason;
    private String brand;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_out_reason);
        tvTitleDesc1.setText("原因选择");
        brand = getIntent().getStringExtra("brand");
        // The previously chosen reason, handed to the adapter. getParcelableExtra yields null when
        // the caller sends none.
        selectedReason = getIntent().getParcelableExtra("item");
        // Replaces the empty initial list with the caller's list. The adapter and the click lookup
        // both read this list.
        reasons = getIntent().getParcelableArrayListExtra("list");
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).colorResId(R.color.gray_5).build());
        adapter = new StorageOutReasonAdapter(reasons, selectedReason);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes reasons, which is the same list the adapter was built from.
                selectedReason = reasons.get(position);
                StorageOutReasonActivity.this.adapter.setSelectedReason(selectedReason);
                Intent data = new Intent();
                data.putExtra("item", selectedReason);
                // The caller must check for result code 1112, not RESULT_OK, to read the chosen
                // item.
                setResult(1112, data);
                finish();
            }
        });
    }

    @OnClick({
            R.id.iv_title_back1,
            R.id.tv_title_more1
    }) public void onViewClicked(View view) {
        switch(view.getId()) {
            case R.id.iv_title_back1:
                // Finishing without setResult leaves the default cancelled result.
                finish();
                break;
            default:
                break;
        }
    }
}
