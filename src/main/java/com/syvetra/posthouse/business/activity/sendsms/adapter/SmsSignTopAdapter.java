/*
 * Lists signature names as plain strings in the top signature bar, and reports taps on each name
 * through the child-click listener.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class SmsSignTopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SmsSignTopAdapter(@Nullable List<String> data) {
        super(R.layout.item_top_sms_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        this.bindSignName(helper, item);
    }

    protected void bindSignName(BaseViewHolder helper, String item) {
        // The same view shows the name and receives the click.
        helper.setText(R.id.top_sms_sign_name, item);
        helper.addOnClickListener(R.id.top_sms_sign_name);
    }
}
