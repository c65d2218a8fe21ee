/*
 * Screen that shows the draft history as two swipeable pages under a tab strip: SMS/cloud-call
 * entries and storage-entry records. onCreate sets the title, hides the "more" title view, creates
 * one fragment for each tab and gives both lists and the titles array to HistoryPagerAdapter. Only
 * the back button is wired, and it closes the screen.
 */
package com.syvetra.posthouse.business.activity.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.activity.history.adapter.HistoryPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿历史：短信云呼录入记录与入库数据录入记录
 */
public class HistoryRecordsAcitivity extends RxRetrofitBaseActivity {

    @BindView(R.id.tab_history_top)
    TabLayout tab_history_top;
    @BindView(R.id.vp_history_records)
    ViewPager vp_history_records;
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;

    private HistoryPagerAdapter pagerAdapter;

    private List<Fragment> fragments = new ArrayList<>();
    /**
     * The titles array and the fragments list are matched by index, so the order of both must stay
     * the same when a page is added or moved.
     */
    private String[] titles = {"短信云呼录入记录", "入库数据录入记录"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_records);

        tv_title_desc1.setText("草稿历史");
        tv_title_more1.setVisibility(View.GONE);

        // These tabs are replaced once setupWithViewPager runs, because it rebuilds the tabs from
        // the pager adapter's page titles.
        tab_history_top.addTab(tab_history_top.newTab().setText(titles[0]));
        tab_history_top.addTab(tab_history_top.newTab().setText(titles[1]));
        fragments.add(HistorySmsFragment.newInstance());
        fragments.add(HistoryStorageFragment.newInstance());

        pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager(), fragments, titles);
        vp_history_records.setAdapter(pagerAdapter);
        // Linking the tabs to the pager must come after the adapter is set, because it reads the
        // page count and titles from the adapter.
        tab_history_top.setupWithViewPager(vp_history_records);
    }

    @OnClick({R.id.iv_title_back1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back1:
                finish();
                break;
        }
    }

}
