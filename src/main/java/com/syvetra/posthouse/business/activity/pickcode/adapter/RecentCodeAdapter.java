package com.syvetra.posthouse.business.activity.pickcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetra.posthouse.R;

import java.util.List;

/**
 * The recently used shelf codes, one cell each.
 */
public class RecentCodeAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> codes;

    public RecentCodeAdapter(Context context, List<String> codes) {
        this.context = context;
        this.codes = codes;
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_code, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_recent_code)).setText(codes.get(position));
        return convertView;
    }
}
