/*
 * Binds one SMS record summary per row: a date header, the time of the last message, a coloured
 * status badge, the express number, the phone number and the last message content. Whether the
 * date header shows comes from item.isTimeVisible(), which the list fragment sets while parsing,
 * so the adapter compares no rows itself.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.SmsRecordItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmsRecordListAdapter extends BaseQuickAdapter<SmsRecordItem, BaseViewHolder> {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SmsRecordListAdapter(@Nullable List<SmsRecordItem> data) {
        super(R.layout.layout_sms_records_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsRecordItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, SmsRecordItem item) {
        String msgTime = item.getLast_msg_time();
        String timeStr = "";
        // The first 10 characters are read as the date and everything after index 11 as the time;
        // a shorter or empty value hides the date header and leaves the time blank.
        if (!TextUtils.isEmpty(msgTime) && msgTime.length() > 11) {
            String dateStr = msgTime.substring(0, 10);
            timeStr = msgTime.substring(11);

            if (TimeUtils.isToday(dateStr, dateFormat)) {
                helper.setText(R.id.tv_sms_records_date, "今天");
            } else {
                // Parsing the date alone measures from that day's midnight, so any time yesterday
                // gives 1天 at precision 1; older dates show in full.
                if ("1天".equals(TimeUtils.getFitTimeSpanByNow(dateStr, dateFormat, 1))) {
                    helper.setText(R.id.tv_sms_records_date, "昨天");
                } else {
                    helper.setText(R.id.tv_sms_records_date, dateStr);
                }
            }
            helper.setGone(R.id.rl_sms_records_date, item.isTimeVisible());
        } else {
            helper.setGone(R.id.rl_sms_records_date, false);
        }

        helper.setText(R.id.tv_sms_records_time, timeStr);

        // The badge depends on the status: faild is red, return is green and send is yellow. Any
        // other value, null included, gets the green 已收到 badge.
        if ("faild".equals(item.getStatus())) {
            helper.setBackgroundRes(R.id.tv_sms_records_status, R.drawable.shape_status_button_red);
            helper.setText(R.id.tv_sms_records_status, "发送失败");
        } else if ("return".equals(item.getStatus())) {
            helper.setBackgroundRes(R.id.tv_sms_records_status, R.drawable.shape_status_button_green);
            helper.setText(R.id.tv_sms_records_status, "已回复");
        } else if ("send".equals(item.getStatus())) {
            helper.setBackgroundRes(R.id.tv_sms_records_status, R.drawable.shape_status_button_yellow);
            helper.setText(R.id.tv_sms_records_status, "已发送");
        } else {
            helper.setBackgroundRes(R.id.tv_sms_records_status, R.drawable.shape_status_button_green);
            helper.setText(R.id.tv_sms_records_status, "已收到");
        }

        // null2Length0 turns a null value into an empty string before it reaches setText.
        helper.setText(R.id.tv_sms_records_code, StringUtils.null2Length0(item.getExpress_number()));
        helper.setText(R.id.tv_sms_records_phone, StringUtils.null2Length0(item.getUser_phone()));
        helper.setText(R.id.tv_sms_records_content, item.getLast_msg_content());

    }

}
