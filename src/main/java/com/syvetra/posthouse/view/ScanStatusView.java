package com.syvetra.posthouse.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.storage.adapter.BottomPopAdapter;
import com.syvetra.posthouse.business.entity.BottomPopItem;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * A list popup with a title and a description over BottomPopItem rows (brands, waybill types,
 * belongs). A tap on a row reaches the listener with its position; the listener closes the popup.
 */
public class ScanStatusView extends BasePopupWindow {

    public ScanStatusView(Context context, String title, String description, List<BottomPopItem> items, final PopupActionListener listener) {
        super(context);
        ((TextView) findViewById(R.id.tv_scan_status_title)).setText(title);
        TextView descriptionView = (TextView) findViewById(R.id.tv_scan_status_description);
        descriptionView.setText(description);
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_scan_status_items);
        list.setLayoutManager(new LinearLayoutManager(context));
        BottomPopAdapter adapter = new BottomPopAdapter(items);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> listener.onItemClick(view, position));
        list.setAdapter(adapter);
    }

    @Override
    protected View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.popup_scan_status, null);
    }

    public interface PopupActionListener {
        void onItemClick(View view, int position);
    }
}
