/*
 * Adapter that shows each waybill record as one row of the item_data_back_kind layout, filling in
 * its pick-up code, phone number and waybill number; the list passed to the constructor becomes
 * the adapter's data, and convert hands each row to bindWaybillItem.
 */
package com.syvetra.posthouse.business.activity.databacshow.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import java.util.List;

public class MyKindDataBackAdapter extends BaseQuickAdapter<WaybillPhoneItem , BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, WaybillPhoneItem item) {
        bindWaybillItem(helper,item);

    }

    public MyKindDataBackAdapter(@Nullable List<WaybillPhoneItem> data) {
        super(R.layout.item_data_back_kind, data);
    }

    /**
     * Writes the three text fields of a row straight from the item's getters and keeps no state,
     * so a subclass can override it to change how a row is filled.
     */
    protected void bindWaybillItem(BaseViewHolder helper, WaybillPhoneItem item) {
        helper.setText(R.id.cash_pickcode, item.getPickCode());
        helper.setText(R.id.cash_phone_number,item.getPhone() );
        helper.setText(R.id.cash_waybill, item.getWaybill());
    }
}
