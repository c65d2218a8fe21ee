/*
 * Binds waybill items into a layout chosen by the caller, which must contain the brand, waybill,
 * pick code, phone, image, remove and container views. Each row shows its waybill fields, a brand
 * icon looked up by name, and click and long-click targets.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import java.util.List;

public class StorageInSmsAdapter2 extends BaseQuickAdapter<WaybillPhoneItem, BaseViewHolder> {

    public StorageInSmsAdapter2(int layoutResId, @Nullable List<WaybillPhoneItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WaybillPhoneItem item) {
        this.bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, WaybillPhoneItem item) {
        helper.setText(R.id.brand_name, item.getBrandName())
                .setText(R.id.waybill_no, item.getWaybill())
                .setText(R.id.pick_code, item.getTimes() > 1 ? item.getPickCode() + "*" + item.getTimes() : item.getPickCode())
                .setText(R.id.phone, item.getPhone());

        try {
            ImageView iconView = helper.getView(R.id.img);
            // The icon is found by reflection on a drawable field named "icon_" plus the brand. A
            // missing field or any other exception leaves the image empty, so a view reused from
            // another row does not keep that row's icon.
            int resId = R.drawable.class.getDeclaredField("icon_" + item.getBrand()).getInt(null);
            iconView.setImageResource(resId);
        } catch (Exception e) {
            // 没有对应品牌图标时清空图标
            ((ImageView) helper.getView(R.id.img)).setImageDrawable(null);
        }
        // Remove is reported as a child click, and the whole row as a child long-click.
        helper.addOnClickListener(R.id.remove)
                .addOnLongClickListener(R.id.container);
    }
}
