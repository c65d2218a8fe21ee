package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ChooseBrandBean;
import com.syvetra.posthouse.util.BrandIconUtils;

import java.util.List;

/**
 * One row per courier brand of the station: its icon and name.
 */
public class ChooseBrandAdapter extends BaseQuickAdapter<ChooseBrandBean, BaseViewHolder> {

    public ChooseBrandAdapter(@Nullable List<ChooseBrandBean> data) {
        super(R.layout.item_choose_brand, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChooseBrandBean item) {
        helper.setText(R.id.tv_choose_brand_name, item.getBrand());
        helper.setImageResource(R.id.iv_choose_brand_icon, BrandIconUtils.getBrandIcon(item.getBrand_en(), R.drawable.icon_empty_brand));
    }
}
