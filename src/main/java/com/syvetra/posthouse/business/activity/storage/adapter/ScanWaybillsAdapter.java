/*
 * Lists scanned waybill strings in rows that show a running number, the waybill and a delete icon
 * reported through the child-click listener.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import java.util.List;

public class ScanWaybillsAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

  public ScanWaybillsAdapter(@Nullable List<String> data) {
    super(R.layout.layout_scan_waybill_item, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, String item) {
    bindScanWaybill(helper,item);
  }

  protected void bindScanWaybill(BaseViewHolder helper,String waybill){
    // The expression is evaluated left to right, so position 2 gives 2 + 1 = 3 before + "" makes
    // it the text "3", a 1-based row number.
    helper.setText(R.id.tv_scan_waybill_num, helper.getAdapterPosition() + 1 + "")
        .setText(R.id.tv_scan_waybill, waybill)
        .addOnClickListener(R.id.iv_scan_waybill_delete);
  }
}
