/*
 * Adapter for daily to-do records. Each row shows the scan date and how many waybills were stored
 * that day with and without an SMS, and it registers click targets for both groups. The adapter
 * starts with no data, so the owner must supply the records later.
 */
package com.syvetra.posthouse.business.activity.databacshow.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.databacshow.bean.ToDoRecordBean;

public class MyToDoRecordAdapter extends BaseQuickAdapter<ToDoRecordBean, BaseViewHolder> {

    public MyToDoRecordAdapter() {
        super(R.layout.item_todo_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ToDoRecordBean item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder helper, ToDoRecordBean item) {
        helper.setText(R.id.cash_date, item.getScanDate());
        // Shows the count as the size of each list, so both lists must be set on the record. A
        // null list throws here.
        helper.setText(R.id.in_sms_size, item.getDayInSms().size() + "");
        helper.setText(R.id.in_no_sms_size, item.getDayInNoSms().size() + "");
        helper.setText(R.id.in_no_sms_tag, "不发短信入库");
        helper.setText(R.id.in_sms_tag, "发短信入库");
        // These register the two group views as child-click targets, so the owner reacts to them
        // through the adapter's child-click listener and not the item-click listener.
        helper.addOnClickListener(R.id.cash_data_in_sms);
        helper.addOnClickListener(R.id.cash_data_in_no_sms);
    }
}
