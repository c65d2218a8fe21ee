/*
 * Detail screen for one batch of saved storage entries. It loads the rows that match the logged-in
 * user and the batch time passed in the Intent. The resend button copies each row into a
 * WaybillPhoneItem and opens StorageInSmsActivity with that list as a Serializable extra. Loading
 * happens once, in onCreate, after the adapter is attached to the shared items list.
 */
package com.syvetra.posthouse.business.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.history.adapter.HistoryStorageDetailAdapter;
import com.syvetra.posthouse.business.activity.storage.StorageInSmsActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;
import com.syvetra.posthouse.view.ColorDividerDecoration;

import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.dao.HistoryStorageItemDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 入库数据记录
 */
public class HistoryStorageDetailsActivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.rv_history_storage_detail)
    RecyclerView rv_history_storage_detail;

    private HistoryStorageDetailAdapter adapter;
    private List<HistoryStorageItem> items = new ArrayList<>();

    private LoginUserInfo user;
    private long time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_storage_detail);

        tv_title_desc1.setText("入库数据记录");
        tv_title_more1.setVisibility(View.GONE);

        user = UserUtils.getLoginUserInfo();
        // The time is read from the "time" long extra, with 0 used when the extra is missing, and
        // it serves as an exact-match filter.
        time = getIntent().getLongExtra("time", 0);

        rv_history_storage_detail.setLayoutManager(new LinearLayoutManager(mContext));
        rv_history_storage_detail.addItemDecoration(new ColorDividerDecoration(mContext, DividerItemDecoration.VERTICAL, 2, ContextCompat.getColor(mContext, R.color.gray_4)));
        adapter = new HistoryStorageDetailAdapter(items);
        rv_history_storage_detail.setAdapter(adapter);

        loadItems();
    }

    private void loadItems() {
        // The query runs on the main thread and filters on both cm_id and time. If no user is
        // logged in, the id filter is an empty string.
        List<HistoryStorageItem> list = PostHouseApplication.getInstance().getDaoSession().getHistoryStorageItemDao().queryBuilder().where(
                HistoryStorageItemDao.Properties.CmId.eq(null==user?"":user.getCm_id()),
                HistoryStorageItemDao.Properties.Time.eq(time)).build().list();
        // The adapter holds the same items list, so appending and then notifying updates the
        // screen. An empty result leaves the list blank.
        if (null != list && list.size() > 0) {
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.iv_title_back1, R.id.tv_history_storage_resend})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history_storage_resend:
                resendStorage();
                break;
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }

    private void resendStorage() {
        List<WaybillPhoneItem> list = new ArrayList<>();

        // The same "data is empty" toast is shown whether no rows were loaded or all loaded rows
        // were null.
        if (null != items && items.size() > 0) {
            for (int i = 0; i < items.size(); i ++) {
                HistoryStorageItem item = items.get(i);
                if (null != item) {
                    // Only the pick-up code, phone and waybill are copied into each new item.
                    // Other columns of the stored row are not passed on.
                    WaybillPhoneItem newItem = new WaybillPhoneItem();
                    newItem.setPickCode(item.getPickCode());
                    newItem.setPhone(item.getPhone());
                    newItem.setWaybill(item.getWaybill());
                    list.add(newItem);
                }
            }

            if (list.size() > 0) {
                Intent intent = new Intent(this, StorageInSmsActivity.class);
                // The list is cast so it is sent through the Serializable overload of putExtra.
                // StorageInSmsActivity must read it under the "scanedResult" key.
                intent.putExtra("scanedResult", (Serializable) list);
                startActivity(intent);
            } else {
                showToast("数据为空！");
            }
        } else {
            showToast("数据为空！");
        }
    }
}
