/*
 * Displays one row per brand with its remote logo, brand name, count of scanned items and a label
 * for how that brand is stored. The label comes from buildStatusText, which reads the brand's
 * saved entry. Taps on the storage-style area are reported through the child-click listener.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BrandSaveEntry;
import com.syvetra.posthouse.business.entity.StorageListData;

import java.util.List;

public class StorageBrandCheckAdapter extends BaseQuickAdapter<StorageListData,BaseViewHolder> {

	public StorageBrandCheckAdapter(@Nullable List<StorageListData> data) {
		super(R.layout.item_storage_style_brand, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, StorageListData item) {
		bindStorageBrand(helper,item);
	}

	protected void bindStorageBrand(BaseViewHolder helper, StorageListData item){
		// The logo file name is built from the brand code, e.g. brand "abc" gives "icon_abc.png",
		// appended to a fixed remote logo path.
		final String icon = "icon_"+item.getBrand()+".png";
		ImageView imageView = helper.getView(R.id.iv_storage_style_brand);
		Glide.with(mContext).load("http://img.logo-cdn.example/brand_logo/"+icon).into(imageView);//logo
		helper.setText(R.id.tv_storage_style_brand,item.getBrandName());//brand name
		// A null scan list counts as 0, so the cell reads "0票" instead of failing.
		helper.setText(R.id.tv_storage_scaned_count, (item.getScDatas()==null? 0 : item.getScDatas().size())+"票");//数量
		helper.setText(R.id.tv_storage_style_checked, buildStatusText(item));//入库方式
		helper.addOnClickListener(R.id.rl_storage_style_checked);
	}

	/**
	 * Picks the label from waybill_type: no entry or an empty type keeps the default label; "3"
	 * with a padtype of exactly "" gives the sign-for label with the courier number, while any
	 * other padtype, null included, gives the store-collection label; "5" gives the sync-dispatch
	 * label with the courier number; "-1" and any unlisted type keep the default. In both courier
	 * labels an empty number is replaced by a prompt to choose one.
	 */
	private String buildStatusText(StorageListData listData) {
		String text = "仅入库（不上传数据）";
		BrandSaveEntry brandEntity = listData.getBrandEntity();
		if(brandEntity==null || TextUtils.isEmpty(brandEntity.getWaybill_type())){
			return text;
		}
		switch (brandEntity.getWaybill_type()){
			case "3":
				if ("".equals(brandEntity.getPadtype())){
					text = "签收（"+(TextUtils.isEmpty(brandEntity.getCourNo())?"请选择工号":brandEntity.getCourNo())+"）";
				}else{
					text = "门店代收";
				}
				break;
			case "5":
				text = "同步派件（"+(TextUtils.isEmpty(brandEntity.getCourNo())?"请选择工号":brandEntity.getCourNo())+"）";
				break;
			case "-1":
				text = "仅入库（不上传数据）";
				break;
		}
		return text;
	}
}
