/*
 * Shows each SMS signature as a chip whose style depends on the signature's review state, and
 * reports taps on the chip and on its delete icon through the adapter's child-click listener.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSign;

import java.util.List;

public class SmsSignCustomAdapter extends BaseQuickAdapter<SmsSign, BaseViewHolder> {

    public SmsSignCustomAdapter(@Nullable List<SmsSign> data) {
        super(R.layout.item_custom_sms_sign, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsSign item) {
        this.bindSign(helper, item);
    }

    protected void bindSign(BaseViewHolder helper, SmsSign item) {
        // "apply" and "reject" share the grey background, grey text and ash delete icon, and
        // differ only in the "/待审" or "/违规" suffix. Any other state, including null, gets the
        // orange style with no suffix.
        if ("apply".equals(item.getState())) {
            helper.setBackgroundRes(R.id.item_custom_sms_sign,R.drawable.top_sms_sign_back);
            helper.setTextColor(R.id.tv_custom_sms_sign_name, ContextCompat.getColor(mContext, R.color.gray_989898));
            helper.setText(R.id.tv_custom_sms_sign_name, item.getSign() + "/待审");
            helper.setImageResource(R.id.iv_custom_sms_sign_delete, R.drawable.global_ash_delete);
        } else if ("reject".equals(item.getState())) { //驳回
            helper.setBackgroundRes(R.id.item_custom_sms_sign,R.drawable.top_sms_sign_back);
            helper.setTextColor(R.id.tv_custom_sms_sign_name, ContextCompat.getColor(mContext, R.color.gray_989898));
            helper.setText(R.id.tv_custom_sms_sign_name, item.getSign() + "/违规");
            helper.setImageResource(R.id.iv_custom_sms_sign_delete, R.drawable.global_ash_delete);
        } else {
            helper.setBackgroundRes(R.id.item_custom_sms_sign,R.drawable.custom_sms_sign_back);
            helper.setTextColor(R.id.tv_custom_sms_sign_name, ContextCompat.getColor(mContext, R.color.orange_f78c57));
            helper.setText(R.id.tv_custom_sms_sign_name, item.getSign());
            helper.setImageResource(R.id.iv_custom_sms_sign_delete, R.drawable.global_yellow_delete);
        }
        // Both click targets are registered for every state, so pending and rejected signatures
        // can still be tapped or deleted.
        helper.addOnClickListener(R.id.iv_custom_sms_sign_delete);
        helper.addOnClickListener(R.id.item_custom_sms_sign);
    }
}
