/*
 * Shows scheduled SMS entries, each row with its send time and template text. The time area and
 * the edit button are registered as child views, so taps on them go to the adapter's item-child
 * click listener instead of the row click.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.PreparedSms;
import com.syvetra.posthouse.util.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class PreparedSendAdapter extends BaseQuickAdapter<PreparedSms,BaseViewHolder> {

    public PreparedSendAdapter(@Nullable List<PreparedSms> data) {
        super(R.layout.layout_prepared_sms_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreparedSms item) {
        bindSms(helper,item);
    }

    protected void bindSms(BaseViewHolder holder, PreparedSms sms){
        // May be null when the string cannot be parsed; that case is handled further down.
        Date date = TimeUtils.string2Date(sms.getSend_time());

        // Strings longer than 16 characters, such as a full pattern like yyyy-MM-dd HH:mm:ss, are
        // handed to DateFormatUtil; shorter ones fall back to the parsed Date.
        if (!TextUtils.isEmpty(sms.getSend_time()) && sms.getSend_time().length() > 16){
            holder.setText(R.id.tv_prepared_sms_time, DateFormatUtil.formatTime(sms.getSend_time()));
        }else{
            // Date.getMonth is zero-based, hence the +1; only the minutes are zero-padded, so 9
            // hours and 5 minutes show as "9:05".
            if (date != null) {
                // month-day hour:minute
                holder.setText(R.id.tv_prepared_sms_time,(date.getMonth() + 1) + "-" + date.getDate() + " " + date.getHours() + ":" + String.format("%02d",date.getMinutes()));
            }else{
                // An unparseable time still clears the field, so a recycled row never shows the
                // previous entry's time.
                holder.setText(R.id.tv_prepared_sms_time,"");
            }
        }

        holder.setText(R.id.tv_prepared_sms_content,sms.getTemplate_content());

        // These ids are reported through the adapter's item-child click listener.
        holder.addOnClickListener(R.id.rl_prepared_sms_time);
        holder.addOnClickListener(R.id.tv_edit_prepared_sms);
    }
}
