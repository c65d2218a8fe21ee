/*
 * Renders BottomPopItem choices in item_bottom_pop rows with a chosen marker, an optional remote
 * icon and the content text; convert only forwards to bindBottomPopItem.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.BottomPopItem;

import java.util.List;

public class BottomPopAdapter extends BaseQuickAdapter<BottomPopItem,BaseViewHolder> {
	
	public BottomPopAdapter(@Nullable List<BottomPopItem> data) {
		super(R.layout.item_bottom_pop, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, BottomPopItem item) {
		bindBottomPopItem(helper,item);
	}
	
	protected void bindBottomPopItem(BaseViewHolder helper,BottomPopItem item){
		// Visibility is set on every bind, both ways, because rows are reused and would otherwise
		// keep the previous item's marker.
		helper.setVisible(R.id.tv_item_pop_choosed, item.isChoosed());
		ImageView imageView = helper.getView(R.id.iv_item_pop_icon);
		// A null or empty icon name hides the icon view; otherwise Glide loads it from a fixed
		// remote logo path with the icon name appended.
		if(!TextUtils.isEmpty(item.getIcon())){
			helper.setVisible(R.id.iv_item_pop_icon, true);
			Glide.with(mContext).load("http://img.logo-cdn.example/brand_logo/" + item.getIcon()).into(imageView);
		}else{
			helper.setVisible(R.id.iv_item_pop_icon, false);
		}
		helper.setText(R.id.tv_item_pop_content, item.getContent());
	}

}
