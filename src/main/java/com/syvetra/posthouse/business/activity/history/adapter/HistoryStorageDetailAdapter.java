/*
 * Renders one item of a storage batch's detail list: a 1-based index, the bracketed pick code,
 * phone, waybill, brand and HH:mm time.
 */
package com.syvetra.posthouse.business.activity.history.adapter;

import android.support.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import gen.greendao.bean.HistoryStorageItem;

import java.util.List;

public class HistoryStorageDetailAdapter extends BaseQuickAdapter<HistoryStorageItem, BaseViewHolder> {

    public HistoryStorageDetailAdapter(@Nullable List<HistoryStorageItem> data) {
        super(R.layout.item_history_storage_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryStorageItem item) {

        // getLayoutPosition is 0-based, so the first row shows 1.
        holder.setText(R.id.tv_history_storage_index, String.valueOf(holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_history_storage_pickcode, "[" + item.getPickCode() + "]");
        holder.setText(R.id.tv_history_storage_phone, item.getPhone());
        holder.setText(R.id.tv_history_storage_waybill, item.getWaybill());
        holder.setText(R.id.tv_history_storage_brand, item.getBrand());
        // The time is turned from seconds into milliseconds in long arithmetic; for a yyyy-MM-dd
        // HH:mm:ss string, characters 11 to 15 give HH:mm, and a string shorter than 16 characters
        // shows blank.
        String currentDate = TimeUtils.millis2String(item.getTime() * 1000L);
        holder.setText(R.id.tv_history_storage_time, currentDate.length() > 15 ? currentDate.substring(11, 16) : "");
    }
}
