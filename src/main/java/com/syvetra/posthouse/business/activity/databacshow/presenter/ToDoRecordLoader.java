package com.syvetra.posthouse.business.activity.databacshow.presenter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.databacshow.KindDataBackShowActivity;
import com.syvetra.posthouse.business.activity.databacshow.adapter.MyToDoRecordAdapter;
import com.syvetra.posthouse.business.activity.databacshow.bean.ToDoRecordBean;
import com.syvetra.posthouse.business.activity.databacshow.view.ToDoRecordView;
import com.syvetra.posthouse.business.entity.LoginUserInfo;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.db.ScanDataDao2;

import gen.greendao.bean.ScanData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the user's saved scan drafts of the two store-in sources (with and without SMS) and
 * groups them by scan date, newest day first. A tap on a day's count opens that day's waybills.
 */
public class ToDoRecordLoader {

    private ToDoRecordView view;
    private String smsSource;
    private String noSmsSource;
    private LoginUserInfo user;

    public ToDoRecordLoader(ToDoRecordView view, String smsSource, String noSmsSource, LoginUserInfo user) {
        this.view = view;
        this.smsSource = smsSource;
        this.noSmsSource = noSmsSource;
        this.user = user;
    }

    public void loadRecords() {
        Map<String, ToDoRecordBean> days = new TreeMap<>(Collections.<String>reverseOrder());
        collect(days, smsSource, true);
        collect(days, noSmsSource, false);
        view.showToDoRecords(new ArrayList<>(days.values()));
    }

    private void collect(Map<String, ToDoRecordBean> days, String source, boolean withSms) {
        for (ScanData data : ScanDataDao2.queryAll(user, source)) {
            String date = data.getScandate() == null ? "" : data.getScandate();
            ToDoRecordBean day = days.get(date);
            if (day == null) {
                day = new ToDoRecordBean();
                day.setScanDate(date);
                day.setDayInSms(new ArrayList<WaybillPhoneItem>());
                day.setDayInNoSms(new ArrayList<WaybillPhoneItem>());
                days.put(date, day);
            }
            WaybillPhoneItem item = new WaybillPhoneItem();
            item.setPickCode(data.getPickCode());
            item.setPhone(data.getPhone());
            item.setWaybill(data.getWaybill());
            item.setBrand(data.getBrand());
            item.setDate(date);
            (withSms ? day.getDayInSms() : day.getDayInNoSms()).add(item);
        }
    }

    public void attachAdapter(final MyToDoRecordAdapter adapter, final FragmentActivity activity) {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View v, int position) {
                ToDoRecordBean day = adapter.getItem(position);
                Intent intent = new Intent(activity, KindDataBackShowActivity.class);
                intent.putExtra("cashkindata", (Serializable) (v.getId() == R.id.cash_data_in_sms ? day.getDayInSms() : day.getDayInNoSms()));
                activity.startActivity(intent);
            }
        });
    }
}
