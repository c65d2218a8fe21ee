package com.syvetra.posthouse.business.activity.storage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.TableDataItem;

import java.util.List;

/**
 * Cells of the scan-mode grid in the title drop-down: the mode's name and, when set, its
 * description below it.
 */
public class TableGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<TableDataItem> mItems;

    public TableGridAdapter(Context context, List<TableDataItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public TableDataItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_table_grid, parent, false);
        }
        TableDataItem item = mItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_table_content)).setText(item.getContent());
        TextView desc = (TextView) convertView.findViewById(R.id.tv_table_desc);
        desc.setText(item.getDesc());
        desc.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
