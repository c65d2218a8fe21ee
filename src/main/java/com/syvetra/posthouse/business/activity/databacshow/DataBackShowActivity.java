/*
 * Shows two tabs, for operation records and offline outbound, each backed by a DataShowFragment.
 * initTabs builds one fragment per entry in tabTitles, passing its index, and gives them to a
 * pager adapter. The adapter reads the same list and array, so fragments and titles stay paired by
 * position. setupWithViewPager then links the tab bar to the pager. The back view closes the
 * screen; taps on the title text are bound but do nothing.
 */
package com.syvetra.posthouse.business.activity.databacshow;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.base.RxRetrofitBaseActivity;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class DataBackShowActivity extends RxRetrofitBaseActivity {
    public static final String TAG = "DataBackShowActivity";
    @BindView(R.id.tv_title_desc1)
    TextView tv_title_desc1;
    @BindView(R.id.tv_title_more1)
    TextView tv_title_more1;
    @BindView(R.id.data_back_tablayout)
    TabLayout data_back_tablayout;
    @BindView(R.id.data_back_todo)
    TextView data_back_todo;
    @BindView(R.id.data_back_viewpager)
    ViewPager data_back_viewpager;
    private List<Fragment> fragments;
    /**
     * The length of this array sets how many fragments and tabs exist. Index i is both the
     * fragment's argument and its title.
     */
    private String[] tabTitles = new String[]{"操作记录","离线出库"};
    private LoginUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_back_show);
        tv_title_more1.setVisibility(View.GONE);
        tv_title_desc1.setText("草稿备份离线出库");
        userInfo = UserUtils.getLoginUserInfo();
        initTabs();

    }

    private void initTabs(){
        fragments = new ArrayList<>();
        for (int i = 0;i<tabTitles.length;i++){
            fragments.add(DataShowFragment.newInstance(i));
            // setupWithViewPager below rebuilds the tabs from the adapter, so the visible titles
            // come from getPageTitle.
            data_back_tablayout.addTab(data_back_tablayout.newTab().setText(tabTitles[i]));
        }

        // The adapter must be set before setupWithViewPager, because the tabs are built from it.
        data_back_viewpager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        data_back_tablayout.setupWithViewPager(data_back_viewpager);
    }

    @OnClick({R.id.iv_title_back1, R.id.tv_title_desc1})
    public void onClick(View view) {
        switch (view.getId()) {
            // The binding registers a listener on the title, but this case deliberately does
            // nothing.
            case R.id.tv_title_desc1:
                break;
            case R.id.iv_title_back1:
                //后退
                finish();
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's fragments list and tabTitles directly; getCount
     * follows the list's size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // that position. After recreation, the restored fragments are shown instead of these.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
