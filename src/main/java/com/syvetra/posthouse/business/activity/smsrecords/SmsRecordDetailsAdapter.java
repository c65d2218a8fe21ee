/*
 * Binds each SMS conversation message to a row that shows a sent bubble, a received bubble or
 * nothing, with a time label above it. Only messages of content type "1" are shown. The label text
 * is chosen relative to today. Whether the label shows depends on the gap to the previous message
 * in the adapter's data, so each row depends on the order of that list.
 */
package com.syvetra.posthouse.business.activity.smsrecords;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.SmsRecordDetailItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class SmsRecordDetailsAdapter extends BaseQuickAdapter<SmsRecordDetailItem, BaseViewHolder> {

    /**
     * Produces a 10-character date, a space, then HH:mm; the substring calls in bindItem rely on
     * this layout.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /** The date part alone, so 昨天 is measured from day to day. */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Time in millis of the message before the row being bound. 0 means none, so the row shows
     * its time.
     */
    private long lastShownMillis = 0L;

    private Context context;

    public SmsRecordDetailsAdapter(@Nullable List<SmsRecordDetailItem> data, Context context) {
        super(R.layout.layout_sms_record_details_item, data);
        this.context = context;
    }

    /**
     * Zeroes the stored time and rebinds every row; each bind then recomputes lastShownMillis from
     * the row before it.
     */
    public void resetTimeGroup() {
        lastShownMillis = 0L;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsRecordDetailItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, SmsRecordDetailItem item) {
        // Any other content type hides the label and both bubbles, leaving an empty row.
        if ("1".equals(item.getContent_type())) {
            // speak_time is in seconds, hence the factor 1000.
            String msgTime = TimeUtils.millis2String(item.getSpeak_time() * 1000L, dateFormat);
            if (!TextUtils.isEmpty(msgTime) && msgTime.length() > 11) {
                String dateStr = msgTime.substring(0, 10);
                String timeStr = msgTime.substring(11);
                if (TimeUtils.isToday(msgTime, dateFormat)) {
                    helper.setText(R.id.tv_sms_send_time, "今天 " + timeStr);
                } else {
                    // Parsing only the date measures from that day's midnight, so any time
                    // yesterday gives a span of one to two days, which precision 1 renders as 1天.
                    if ("1天".equals(TimeUtils.getFitTimeSpanByNow(dateStr, dayFormat, 1))) {
                        helper.setText(R.id.tv_sms_send_time, "昨天 " + timeStr);
                    } else {
                        // Older messages keep MM-dd from the date, plus the time.
                        helper.setText(R.id.tv_sms_send_time, dateStr.substring(5, 10) + " " + timeStr);
                    }
                }
                // The time is shown for the first row, or when more than 60 000 ms lie between
                // this message and the one before it.
                int position = helper.getLayoutPosition();
                // Example: a previous speak_time of 1000 s and a current one of 1090 s give a 90
                // 000 ms gap, so the label shows; at 1030 s the gap is 30 000 ms and it is hidden.
                // A previous speak_time of 0 also counts as no previous message.
                lastShownMillis = position > 0 ? getData().get(position - 1).getSpeak_time() * 1000L : 0L;
                helper.setGone(R.id.tv_sms_send_time, lastShownMillis == 0L || Math.abs(item.getSpeak_time() * 1000L - lastShownMillis) > 60 * 1000);
            } else {
                helper.setGone(R.id.tv_sms_send_time, false);
            }

            // Only the counterman role uses the sent bubble; every other role, null included, uses
            // the received one.
            if ("counterman".equals(item.getSpeaker_role())) {
                helper.setText(R.id.tv_sms_record_content_send, item.getContent());
                helper.setGone(R.id.rl_sms_sended, true);
                helper.setGone(R.id.ll_sms_received, false);
            } else {
                helper.setText(R.id.tv_sms_record_content_receive, item.getContent());
                helper.setGone(R.id.rl_sms_sended, false);
                helper.setGone(R.id.ll_sms_received, true);
            }
        } else {
            helper.setGone(R.id.tv_sms_send_time, false);
            helper.setGone(R.id.rl_sms_sended, false);
            helper.setGone(R.id.ll_sms_received, false);
        }
    }
}
