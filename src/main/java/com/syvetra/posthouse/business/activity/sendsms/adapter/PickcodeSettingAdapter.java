/*
 * Lists pick code setting options, one row per PickcodeSetting, with a title line and a
 * description line. Every string shown passes through CmIdCodec.format first, and convert hands
 * the work to the overridable bindSetting.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.PickcodeSetting;
import com.valtetor.kdn.bleprinter.util.CmIdCodec;

import java.util.List;

public class PickcodeSettingAdapter extends BaseQuickAdapter<PickcodeSetting,BaseViewHolder> {

    public PickcodeSettingAdapter(@Nullable List<PickcodeSetting> data) {
        super(R.layout.layout_pickcode_setting_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PickcodeSetting item) {
        bindSetting(helper,item);
    }

    protected void bindSetting(BaseViewHolder helper, PickcodeSetting item){
        // The title line joins the formatted title and the formatted example in parentheses, so
        // title T and example E give "T(E)" after formatting.
        helper.setText(R.id.tv_pickcode_setting_title, CmIdCodec.format(item.getTitle()) +"("+CmIdCodec.format(item.getExample()) + ")");
        helper.setText(R.id.tv_pickcode_setting_desc,CmIdCodec.format(item.getDesc()));
    }
}
