/*
 * Shows CouriersInfo entries in layout_couriers_item rows with name, remark, brand name and a
 * brand icon. The icon is found by reflection on R.drawable, and any lookup failure leaves the
 * icon empty instead of stopping the bind.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.CouriersInfo;

import java.util.List;

public class StorageCaptureCouriersAdapter extends BaseQuickAdapter<CouriersInfo,BaseViewHolder> {
  private Context context;

  public StorageCaptureCouriersAdapter(Context context, @Nullable List<CouriersInfo> data) {
    super(R.layout.layout_couriers_item, data);
    this.context = context;
  }

  @Override
  protected void convert(BaseViewHolder helper, CouriersInfo item) {
     bindCourierItem(helper,item);
  }

  protected void bindCourierItem(BaseViewHolder helper,CouriersInfo item){
    // null2Length0 turns a null value into an empty string, so a missing name, remark or brand
    // name shows as blank text.
    helper.setText(R.id.tv_storage_courier_name, StringUtils.null2Length0(item.getRealname()));
    helper.setText(R.id.tv_storage_courier_remark,StringUtils.null2Length0(item.getRemark()));
    helper.setText(R.id.tv_storage_brands_name, StringUtils.null2Length0(item.getBrand_name()));
    int icon = 0;
    String brand_en = item.getBrand_en();
    // The "fedexInter" brand is mapped onto the "fedex" key, so both look up the same icon_fedex
    // drawable.
    if("fedexInter".equals(brand_en)){
      brand_en = "fedex";
    }
    try {
       // The drawable is looked up by field name "icon_" + brand_en. A missing field, including
       // "icon_null" for a null brand, throws, is caught, and clears the image view.
       icon = R.drawable.class.getDeclaredField("icon_" + brand_en).getInt(null);
       helper.setImageResource(R.id.iv_storage_brands_icon,icon);
    } catch (Exception e) {
       helper.setImageResource(R.id.iv_storage_brands_icon, 0);
       e.printStackTrace();
    }
  }

}
