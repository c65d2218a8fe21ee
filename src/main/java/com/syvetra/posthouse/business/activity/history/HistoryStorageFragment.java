/*
 * Lists the logged-in user's storage history as one row per storage batch, newest first, and opens
 * a details screen when a row is tapped. onCreate reads the user once. loadData queries the local
 * greenDAO table, refills the items list and refreshes the adapter. initView hands that same list
 * to the adapter, so refilling items in place is what changes the screen. loadData skips the
 * refresh while the adapter is still null, so it can run before initView.
 */
package com.syvetra.posthouse.business.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseFragment;
import com.syvetra.posthouse.business.activity.history.adapter.HistoryStorageAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.HistoryStorageItem;
import gen.greendao.dao.HistoryStorageItemDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class HistoryStorageFragment extends RxRetrofitBaseFragment {

    @BindView(R.id.rv_storage_history)
    RecyclerView rv_storage_history;

    private LoginUserInfo userInfo;

    private HistoryStorageAdapter adapter;

    /**
     * The adapter shares this list by reference, so it is cleared and refilled, never replaced.
     */
    private List<HistoryStorageItem> items = new ArrayList<>();

    public static HistoryStorageFragment newInstance() {
        return new HistoryStorageFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserUtils.getLoginUserInfo();
    }

    @Override
    protected void loadData() {
        items.clear();
        HistoryStorageItemDao historyStorageItemDao = PostHouseApplication.getInstance().getDaoSession().getHistoryStorageItemDao();
        // One row per storage batch (grouped by time), newest first
        List<HistoryStorageItem> list = historyStorageItemDao.queryBuilder().where(
                HistoryStorageItemDao.Properties.Cm_id.eq(userInfo == null ? "" : userInfo.getCm_id()),
                new WhereCondition.StringCondition("1 GROUP BY TIME")).orderDesc(HistoryStorageItemDao.Properties.Time).build().list();

        // The query above puts "1 GROUP BY TIME" after the cm_id test, where the literal 1 keeps
        // the AND valid and each distinct time yields one row; with no logged-in user, cm_id is
        // compared with an empty string.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                HistoryStorageItem item = list.get(i);
                if (item != null) {
                    // Runs one count query per batch with the same cm_id filter plus an exact time
                    // match; for example, three rows that share one time give that batch a count
                    // of 3, which the adapter shows as its total.
                    item.setCount(historyStorageItemDao.queryBuilder().where(
                            HistoryStorageItemDao.Properties.Cm_id.eq(userInfo == null ? "" : userInfo.getCm_id()),
                            HistoryStorageItemDao.Properties.Time.eq(item.getTime())).count());
                }
            }
        }

        items.addAll(list);
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_history;
    }

    @Override
    public void initView() {
        rv_storage_history.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HistoryStorageAdapter(items);
        rv_storage_history.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < items.size()) {
                    HistoryStorageItem item = items.get(position);
                    if (item != null) {
                        Intent intent = new Intent(context, HistoryStorageDetailsActivity.class);
                        // The batch's time is the only extra passed, under the key "time", and it
                        // is the same value the grouping and the count used.
                        intent.putExtra("time", item.getTime());
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
