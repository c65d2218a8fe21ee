/*
 * Shows outbound parcel records, each row with a brand icon found by name, the brand name, waybill
 * number, pick code and creation time.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ListPhoneOutEntry;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The raw adapter type means convert casts each item, so the list must hold only ListPhoneOutEntry
 * objects.
 */
public class StorageOutListAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (ListPhoneOutEntry) item);
    }

    public StorageOutListAdapter(@Nullable List data) {
        super(R.layout.item_storage_out_list, data);
    }

    protected void bindItem(BaseViewHolder holder, ListPhoneOutEntry item) {

        // Brand icons are looked up by name as the R.drawable field "icon_" + brand. A brand with
        // no such drawable is logged and the image is cleared for that row.
        Class<?> drawable = R.drawable.class;
        try {
            Field field = drawable.getDeclaredField("icon_" + item.getBrand());
            // getInt(null) works because R.drawable fields are static int resource IDs.
            int res = field.getInt(null);
            holder.setImageResource(R.id.brand_img, res);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            holder.setImageResource(R.id.brand_img, 0);
            e.printStackTrace();
        }
        holder.setText(R.id.brand_name, item.getBrand_cn())
                .setText(R.id.waybill_no, item.getWaybill_no())
                .setText(R.id.pick_code_tv, "取件码：" + item.getPickup_code())
                .setText(R.id.date_tv, item.getCreated_time());
    }

}
