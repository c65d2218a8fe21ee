/*
 * Renders one SMS detail row with a 1-based index taken from the row position, the bracketed pick
 * code, the phone and the HH:mm part of the time.
 */
package com.syvetra.posthouse.business.activity.history.adapter;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import gen.greendao.bean.HistorySmsItem;

import java.util.List;

public class HistorySmsDetailAdapter extends BaseQuickAdapter<HistorySmsItem, BaseViewHolder> {

    public HistorySmsDetailAdapter(@Nullable List<HistorySmsItem> data) {
        super(R.layout.item_history_sms_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistorySmsItem item) {

        holder.setText(R.id.tv_history_sms_index, String.valueOf(holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_history_sms_pickcode, "[" + item.getPickCode() + "]");
        holder.setText(R.id.tv_history_sms_phone, item.getPhone());
        String currentDate = TimeUtils.millis2String(item.getTime() * 1000L);
        // substring(11, 16) takes HH:mm from a yyyy-MM-dd HH:mm:ss string and needs at least 16
        // characters, so a shorter string shows blank.
        holder.setText(R.id.tv_history_sms_time, currentDate.length() > 15 ? currentDate.substring(11, 16) : "");
    }
}
