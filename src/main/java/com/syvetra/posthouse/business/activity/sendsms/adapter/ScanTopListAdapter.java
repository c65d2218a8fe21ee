/*
 * Shows each string in the tv_top_list_item text of an item_top_list_item row after passing it
 * through CmIdCodec.format; convert delegates to the overridable bindTopListText.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.List;

public class ScanTopListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * A null list is allowed; BaseQuickAdapter then starts with an empty list.
     */
    public ScanTopListAdapter(@Nullable List<String> data) {
        super(R.layout.item_top_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String s) {
        bindTopListText(helper,s);
    }

    protected void bindTopListText(BaseViewHolder helper, String s){
        helper.setText(R.id.tv_top_list_item, CmIdCodec.format(s));
    }
}
