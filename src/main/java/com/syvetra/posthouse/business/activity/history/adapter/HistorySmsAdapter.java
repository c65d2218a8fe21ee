/*
 * Renders each SMS history row: a date header that shows only where the date changes from the row
 * above, the HH:mm time, and a label built from the pick code, phone and count. refreshData only
 * notifies the list, so callers must change the backing list first.
 */
package com.syvetra.posthouse.business.activity.history.adapter;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import gen.greendao.bean.HistorySmsItem;

import java.util.List;

public class HistorySmsAdapter extends BaseQuickAdapter<HistorySmsItem, BaseViewHolder> {

    public HistorySmsAdapter(@Nullable List<HistorySmsItem> data) {
        super(R.layout.item_sms_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistorySmsItem item) {
        // The value is treated as seconds, and the long literal keeps the multiplication by 1000
        // in long arithmetic.
        String currentDate = TimeUtils.millis2String(item.getTime() * 1000L);
        // Show the date header on the first row and wherever the date differs from the row above
        int position = helper.getLayoutPosition();
        String lastDate = position > 0 ? TimeUtils.millis2String(getData().get(position - 1).getTime() * 1000L) : "";
        // In a yyyy-MM-dd HH:mm:ss string, the first 10 characters are the date, so two rows on
        // the same day show the header only on the upper one; a string shorter than 10 characters
        // compares as empty.
        helper.setGone(R.id.tv_sms_history_date, position == 0 || !(lastDate.length() > 9 ? lastDate.substring(0, 10) : "").equals(currentDate.length() > 9 ? currentDate.substring(0, 10) : ""));
        helper.setText(R.id.tv_sms_history_date, currentDate.length() > 9 ? currentDate.substring(0, 10) : "");
        helper.setText(R.id.tv_sms_history_time, currentDate.length() > 15 ? currentDate.substring(11, 16) : "");

        helper.setText(R.id.tv_sms_history_info, "[" + item.getPickCode() + "]  " + item.getPhone() + "等" + item.getCount() + "条数据");
    }

    public void refreshData() {
        notifyDataSetChanged();
    }
}
