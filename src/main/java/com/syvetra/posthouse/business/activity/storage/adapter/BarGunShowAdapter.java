/*
 * Shows a list of BarGunDataBean entries in item_bar_gun rows, each with the courier name and
 * courier number. The quick adapter base calls convert per row, which hands off to bindBarGunItem
 * so a subclass can change the binding alone.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BarGunDataBean;

import java.util.List;

public class BarGunShowAdapter extends BaseQuickAdapter<BarGunDataBean,BaseViewHolder> {

  public BarGunShowAdapter(@Nullable List<BarGunDataBean> data) {
    super(R.layout.item_bar_gun, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, BarGunDataBean item) {
    bindBarGunItem(helper,item);
  }

  protected void bindBarGunItem(BaseViewHolder helper,BarGunDataBean item){
        helper.setText(R.id.bar_gun_name,item.getCourier_name());
        helper.setText(R.id.bar_gun_job_number,item.getCourier_no());
  }
}
