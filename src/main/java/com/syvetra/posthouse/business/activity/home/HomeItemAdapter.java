package com.syvetra.posthouse.business.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.HomeItem;

import java.util.List;

/**
 * The cells of the home grid: each HomeItem's icon over its label.
 */
public class HomeItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<HomeItem> items;

    public HomeItemAdapter(Context context, List<HomeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_home_item, parent, false);
        }
        HomeItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_home_item_icon)).setImageResource(item.getDrawableId());
        ((TextView) convertView.findViewById(R.id.tv_home_item_name)).setText(item.getName());
        return convertView;
    }
}
