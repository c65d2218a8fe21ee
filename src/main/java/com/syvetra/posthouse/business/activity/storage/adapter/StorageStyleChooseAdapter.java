/*
 * Lists couriers with a selection icon whose meaning depends on the style given at construction.
 * In "daopai" style a row is selected when typeChoosed is 1; in "sign" style when it is 2.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BarGunDataBean;

import java.util.List;

public class StorageStyleChooseAdapter extends BaseQuickAdapter {

    /**
     * Fixed for the adapter's lifetime; no setter changes it.
     */
    private String style;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (BarGunDataBean) item);
    }

    public StorageStyleChooseAdapter(@Nullable List<BarGunDataBean> data, String style) {
        super(R.layout.item_storage_style, data);
        this.style = style;
    }

    protected void bindItem(BaseViewHolder holder, BarGunDataBean item) {
        // For any other style string the icon is left as the layout provides it; only the number
        // and name are bound.
        if ("daopai".equals(this.style)) {
            holder.setImageResource(R.id.iv_storage_style_icon, item.getTypeChoosed() == 1 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        } else if ("sign".equals(style)) {
            holder.setImageResource(R.id.iv_storage_style_icon, item.getTypeChoosed() == 2 ? R.drawable.icon_selected : R.drawable.icon_unselected);
        }

        holder.setText(R.id.tv_storage_style_id, item.getCourier_no());
        holder.setText(R.id.tv_storage_style_name, item.getCourier_name());
    }
}
