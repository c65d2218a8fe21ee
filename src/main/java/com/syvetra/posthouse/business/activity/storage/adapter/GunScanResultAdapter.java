/*
 * Lists stored ScanData records in item_gun_scan_result rows, each showing pick code and waybill
 * plus a delete icon whose taps go to the adapter's child-click listener.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;

import gen.greendao.bean.ScanData;

import java.util.List;

public class GunScanResultAdapter extends BaseQuickAdapter<ScanData,BaseViewHolder>  {

  public GunScanResultAdapter(@Nullable List<ScanData> data) {
    super(R.layout.item_gun_scan_result, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, ScanData item) {
    bindGunScanResult(helper,item);
  }

  protected void bindGunScanResult(BaseViewHolder helper, ScanData item){
      helper.setText(R.id.tv_gun_scan_pickcode,item.getPickCode());
      helper.setText(R.id.tv_gun_scan_waybill,item.getWaybill());
      // Registering the delete icon lets the screen receive the tap with the row position and
      // remove that scan from the list.
      helper.addOnClickListener(R.id.iv_gun_scan_delete);
  }

}
