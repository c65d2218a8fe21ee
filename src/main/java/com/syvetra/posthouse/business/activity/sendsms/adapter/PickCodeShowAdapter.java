/*
 * Shows each pick code string unchanged in the pickcode_show_item text of an item_pickcode_show
 * row; convert delegates to bindPickCodeText, which a subclass can override.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class PickCodeShowAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    /**
     * A null list is allowed; BaseQuickAdapter then starts with an empty list.
     */
    public PickCodeShowAdapter(@Nullable List<String> data) {
        super(R.layout.item_pickcode_show, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindPickCodeText(helper,item);
    }

    protected void bindPickCodeText(BaseViewHolder helper, String item){
        helper.setText(R.id.pickcode_show_item,item);
    }
}
