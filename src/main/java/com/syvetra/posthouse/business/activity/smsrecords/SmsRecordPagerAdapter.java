package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvetra.posthouse.business.activity.history.adapter.HistoryPagerAdapter;

import java.util.List;

/**
 * The status tabs of the SMS records: the same pager as the history screen's.
 */
public class SmsRecordPagerAdapter extends HistoryPagerAdapter {

    public SmsRecordPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
