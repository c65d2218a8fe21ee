/*
 * Binds each DealRecordItem to one row of layout_deal_record_item through BaseQuickAdapter, which
 * calls convert for every row it displays. A row shows an icon chosen from the item's sign, the
 * money text, the type description and the date part of the time string.
 */
package com.syvetra.posthouse.wxapi;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class DealRecordAdapter extends BaseQuickAdapter {


    public DealRecordAdapter(List data) {
        super(R.layout.layout_deal_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The list is untyped, so every element must be a DealRecordItem or this cast throws.
        bindItem(helper,(DealRecordItem) item);
    }

    protected void bindItem(BaseViewHolder helper, DealRecordItem item) {
        String time = item.getTime();
        String date = "";
        // The time must be longer than 11 characters, and then its first 10 are kept. For a value
        // shaped yyyy-MM-dd HH:mm:ss that is the yyyy-MM-dd part; a value of 11 characters or
        // fewer shows an empty date.
        if (!TextUtils.isEmpty(time) && time.length()>11){
            date = time.substring(0,10);
        }
        // A sign other than "+" or "-" sets no image.
        if (item.getSign().equals("+")){
            helper.setImageResource(R.id.iv , R.drawable.pay_success);
        }else if (item.getSign().equals("-")){
            helper.setImageResource(R.id.iv , R.drawable.pay_failed);
        }
        helper.setText(R.id.tv_money_amount , item.getMoney());
        helper.setText(R.id.tv_resDescribe , StringUtils.null2Length0(item.getTypeDesc()));
        helper.setText(R.id.tv_date, StringUtils.null2Length0(date));

    }
}
