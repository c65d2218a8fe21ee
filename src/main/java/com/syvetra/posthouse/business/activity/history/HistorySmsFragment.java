/*
 * History page listing saved SMS/cloud-call batches for the logged-in user, one row per distinct
 * save time, newest first. loadData rebuilds the shared items list: it loads one stored row per
 * time, then sets each row's count from a second query. initView gives the same list to the
 * adapter, and tapping a row opens HistorySmsDetailsActivity with that row's time.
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
import com.syvetra.posthouse.business.activity.history.adapter.HistorySmsAdapter;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.common.PostHouseApplication;
import com.syvetra.posthouse.util.UserUtils;

import gen.greendao.bean.HistorySmsItem;
import gen.greendao.dao.HistorySmsItemDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 短信云呼 历史记录
 */

public class HistorySmsFragment extends RxRetrofitBaseFragment {

    @BindView(R.id.rv_sms_history)
    RecyclerView rv_sms_history;

    private HistorySmsAdapter adapter;
    /**
     * The adapter is given this same list object, so loadData changes it in place and must never
     * assign a new list to it.
     */
    private List<HistorySmsItem> items = new ArrayList<>();

    private LoginUserInfo user;

    public static HistorySmsFragment newInstance() { return new HistorySmsFragment(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once, when the fragment is created, so a later change of login only
        // shows up in a new fragment.
        user = UserUtils.getLoginUserInfo();
    }

    @Override
    protected void loadData() {
        // Clearing first lets loadData run again without doubling the rows.
        items.clear();

        HistorySmsItemDao dao = PostHouseApplication.getInstance().getDaoSession().getHistorySmsItemDao();

        // one row per send time, newest first; the item count of each time is filled in below
        List<HistorySmsItem> list = dao.queryBuilder().where(
                HistorySmsItemDao.Properties.CmId.eq(null==user?"":user.getCm_id()),
                new WhereCondition.StringCondition("1 GROUP BY TIME")).orderDesc(HistorySmsItemDao.Properties.Time).build().list();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i ++) {
                HistorySmsItem item = list.get(i);
                if (null != item) {
                    // One count query runs for each time row. For example, three times that hold
                    // 5, 2 and 1 entries give rows with counts 5, 2 and 1.
                    long count = dao.queryBuilder().where(HistorySmsItemDao.Properties.CmId.eq(null==user?"":user.getCm_id()),
                            HistorySmsItemDao.Properties.Time.eq(item.getTime())).count();
                    item.setCount(count);
                }
            }
        }

        items.addAll(list);

        // The adapter exists only after initView has run. If loadData runs earlier, it only fills
        // the list, and initView later shows that list.
        if (null != adapter) {
            adapter.refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sms_history;
    }

    @Override
    public void initView() {
        rv_sms_history.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HistorySmsAdapter(items);
        rv_sms_history.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is checked so that a tap arriving after the list has shrunk cannot
                // read past its end.
                if (position < items.size()) {
                    HistorySmsItem item = items.get(position);
                    if (null != item) {
                        Intent intent = new Intent(mContext, HistorySmsDetailsActivity.class);
                        // The "time" key and the long type must match what
                        // HistorySmsDetailsActivity reads with getLongExtra.
                        intent.putExtra("time", item.getTime());
                        startActivity(intent);
                    }
                }
            }
        });
    }
}
