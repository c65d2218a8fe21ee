/*
 * Lists previously used signature names, and reports taps on a row and on its delete control
 * through the child-click listener.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class SmsSignUsedAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SmsSignUsedAdapter(@Nullable List<String> data) {
        super(R.layout.item_used_sms_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        this.bindSignName(helper, item);
    }

    protected void bindSignName(BaseViewHolder helper, String item) {
        helper.setText(R.id.used_sms_sign_name, item);
        // The delete control and the whole row are separate click targets, so a handler has to
        // check the view id to tell a delete from a selection.
        helper.addOnClickListener(R.id.sms_sign_delete);
        helper.addOnClickListener(R.id.item_sms_sign);
    }
}
