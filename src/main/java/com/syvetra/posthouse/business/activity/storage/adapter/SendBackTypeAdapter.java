/*
 * Shows BadWaybill reasons in item_send_back_type rows as a selected or unselected icon next to
 * the description text.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BadWaybill;

import java.util.List;

public class SendBackTypeAdapter extends BaseQuickAdapter<BadWaybill,BaseViewHolder> {

  public SendBackTypeAdapter(@Nullable List<BadWaybill> data) {
    super(R.layout.item_send_back_type, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, BadWaybill item) {
    bindSendBackType(helper,item);
  }

  protected void bindSendBackType(BaseViewHolder helper,BadWaybill badWaybill){
    // The icon is chosen from the item's selected flag on each bind, so changing the flag and
    // refreshing the row is enough to redraw it.
    helper.setImageResource(R.id.iv_send_back_item,badWaybill.isSelected()?R.drawable.icon_selected:R.drawable.icon_unselected);
    helper.setText(R.id.tv_send_back_item,badWaybill.getBadWayBillDesc());
  }
}
