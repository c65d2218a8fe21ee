/*
 * Renders one storage batch per row. Each row has a date header, the time, the record count with
 * the brand, the pick code and phone of the batch's representative row, and its waybill. The count
 * is read from the value the storage history fragment set on the item, not computed here. The date
 * header shows on the first row and wherever the date differs from the row above.
 */
package com.syvetra.posthouse.business.activity.history.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import gen.greendao.bean.HistoryStorageItem;

import java.util.List;

public class HistoryStorageAdapter extends BaseQuickAdapter<HistoryStorageItem, BaseViewHolder> {

    public HistoryStorageAdapter(@Nullable List<HistoryStorageItem> data) {
        super(R.layout.item_storage_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryStorageItem item) {
        String currentDate = TimeUtils.millis2String(item.getTime() * 1000L);

        // Show the date header on the first row and wherever the date differs from the row above
        int position = helper.getLayoutPosition();
        // The header compares each row with the previous entry of getData(), so headers stay
        // correct only while the list is sorted by time, as the fragment's descending query leaves
        // it.
        String lastDate = position > 0 ? TimeUtils.millis2String(getData().get(position - 1).getTime() * 1000L) : "";
        helper.setGone(R.id.tv_storage_history_date, position == 0 || !(lastDate.length() > 9 ? lastDate.substring(0, 10) : "").equals(currentDate.length() > 9 ? currentDate.substring(0, 10) : ""));
        helper.setText(R.id.tv_storage_history_date, currentDate.length() > 9 ? currentDate.substring(0, 10) : "");

        helper.setText(R.id.tv_storage_history_time, currentDate.length() > 15 ? currentDate.substring(11, 16) : "");

        helper.setText(R.id.tv_storage_history_count, "共" + item.getCount() + "条记录  " + item.getBrand());

        // TextUtils.isEmpty is true for null or "", and in either case a fixed placeholder text
        // replaces the phone.
        helper.setText(R.id.tv_storage_history_info, "起始数据  [" + item.getPickCode() + "]  " + (TextUtils.isEmpty(item.getPhone()) ? "无手机号" : item.getPhone()));

        helper.setText(R.id.tv_storage_history_waybill, item.getWaybill());
    }

    public void refreshData() {
        notifyDataSetChanged();
    }
}
