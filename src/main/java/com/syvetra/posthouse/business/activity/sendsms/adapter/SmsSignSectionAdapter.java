package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.sendsms.bean.SmsSignItem;

import java.util.List;

/**
 * The common signs, grouped by letter (the headers come from SmsSignSectionDecoration); tapping a
 * sign hands its name to the listener.
 */
public class SmsSignSectionAdapter extends RecyclerView.Adapter<SmsSignSectionAdapter.SignHolder> {

    private final Context context;
    private final List<SmsSignItem> items;
    private OnSignSelectListener listener;

    public SmsSignSectionAdapter(Context context, List<SmsSignItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnSignSelectListener(OnSignSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public SignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignHolder(LayoutInflater.from(context).inflate(R.layout.item_sms_sign_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SignHolder holder, int position) {
        final String name = items.get(position).getName();
        holder.name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSignSelect(name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SignHolder extends RecyclerView.ViewHolder {
        final TextView name;

        SignHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_sms_sign_section_name);
        }
    }

    public interface OnSignSelectListener {
        void onSignSelect(String smsSignName);
    }
}
