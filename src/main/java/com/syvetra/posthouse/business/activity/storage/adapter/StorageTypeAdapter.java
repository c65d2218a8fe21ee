/*
 * Shows one row per brand with up to four type options and a selected/unselected icon for each.
 * The item's choosed string picks the marked option: "1" marks the first, "0" the second, "2" the
 * third and "3" the fourth. For example, choosed "0" highlights the second option. Options one,
 * three and four hide when their text is empty; option two is always visible. Taps on the four
 * option containers are registered as child clicks, so the host handles selection and rebinds.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.StorageType;

import java.util.List;

/**
 * Raw adapter type: convert casts, so the data must hold StorageType items only.
 */
public class StorageTypeAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (StorageType) item);
    }

    public StorageTypeAdapter(@Nullable List data) {
        super(R.layout.item_storage_type, data);
    }

    protected void bindItem(BaseViewHolder holder, StorageType item) {
        holder.setText(R.id.tv_storage_type_brand, item.getBrand());
        holder.setText(R.id.tv_storage_type_itme1, item.getType1());
        // The value-to-option mapping is not sequential; keep the icon tests in step with whoever
        // sets choosed.
        holder.setImageResource(R.id.iv_storage_type_item1, "1".equals(item.getChoosed()) ? R.drawable.icon_selected : R.drawable.icon_unselected);
        holder.setText(R.id.tv_storage_type_itme2, item.getType2());
        holder.setImageResource(R.id.iv_storage_type_item2, "0".equals(item.getChoosed()) ? R.drawable.icon_selected : R.drawable.icon_unselected);
        // An empty or null type hides its whole option container, so its icon and click area
        // disappear too.
        holder.getView(R.id.rl_sorage_type_item3).setVisibility(TextUtils.isEmpty(item.getType3()) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.rl_sorage_type_item4).setVisibility(TextUtils.isEmpty(item.getType4()) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.rl_sorage_type_item1).setVisibility(TextUtils.isEmpty(item.getType1()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_storage_type_itme3, item.getType3());
        holder.setImageResource(R.id.iv_storage_type_item3, "2".equals(item.getChoosed()) ? R.drawable.icon_selected : R.drawable.icon_unselected);
        holder.setText(R.id.tv_storage_type_itme4, item.getType4());
        holder.setImageResource(R.id.iv_storage_type_item4, "3".equals(item.getChoosed()) ? R.drawable.icon_selected : R.drawable.icon_unselected);
        // All four containers are registered, even hidden ones; a hidden view cannot be tapped, so
        // those clicks never arrive.
        holder.addOnClickListener(R.id.rl_sorage_type_item1);
        holder.addOnClickListener(R.id.rl_sorage_type_item2);
        holder.addOnClickListener(R.id.rl_sorage_type_item3);
        holder.addOnClickListener(R.id.rl_sorage_type_item4);
    }
}
