/*
 * Shows CustomerInfo matches in item_phone_info rows as phone number plus name; convert only
 * forwards to bindMatchedPhone.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.CustomerInfo;

import java.util.List;

public class MatchedPhoneAdapter extends BaseQuickAdapter<CustomerInfo,BaseViewHolder> {

	public MatchedPhoneAdapter(@Nullable List<CustomerInfo> data) {
		super(R.layout.item_phone_info, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CustomerInfo item) {
		bindMatchedPhone(helper,item);
	}

	protected void bindMatchedPhone(BaseViewHolder helper,CustomerInfo info){
		helper.setText(R.id.tv_phone_number, info.getPhone());
		// A null or empty name falls back to a fixed placeholder label, so the name cell never
		// shows blank for a matched phone.
		helper.setText(R.id.tv_phone_name, TextUtils.isEmpty(info.getName())? "老用户" : info.getName());
	}
}
