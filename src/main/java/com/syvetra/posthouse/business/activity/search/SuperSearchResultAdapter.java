package com.syvetra.posthouse.business.activity.search;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.OrderItem;

import java.text.SimpleDateFormat;
import java.util.List;

public class SuperSearchResultAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {
    /**
     * Matches the first ten characters of an item's time, the part used as the date.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The date of the item before the row being bound, or null when it has none.
     */
    private String lastDateText;

    public SuperSearchResultAdapter(List<OrderItem> data) {
        super(R.layout.layout_search_result_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderItem item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder holder, OrderItem item) {
        String timeStr = item.getTime();
        String dateText = "";
        String timeText = "";
        // Expects "yyyy-MM-dd HH:mm:ss": chars 0–9 are the date, char 10 is the separator and the
        // rest is the time. A time of 11 chars or fewer gets no header and an empty time.
        if(!TextUtils.isEmpty(timeStr)&&timeStr.length()>11){
            dateText = timeStr.substring(0, 10);
            timeText = timeStr.substring(11);

            if(TimeUtils.isToday(dateText, dateFormat)) {
                holder.setText(R.id.tv_search_result_date, "今天");
            }else if("1天".equals(TimeUtils.getFitTimeSpanByNow(dateText, dateFormat, 1))){
                holder.setText(R.id.tv_search_result_date, "昨天");
            }else{
                holder.setText(R.id.tv_search_result_date, dateText);
            }

            // Show the date header only when the date changes from the previous item
            int position = holder.getLayoutPosition();
            String previousTime = position > 0 ? getData().get(position - 1).getTime() : null;
            lastDateText = previousTime != null && previousTime.length() > 11 ? previousTime.substring(0, 10) : null;
            holder.setGone(R.id.rl_search_result_date,TextUtils.isEmpty(lastDateText)||!dateText.equals(lastDateText));
        }else{
            holder.setGone(R.id.rl_search_result_date, false);
        }

        holder.setText(R.id.tv_search_order_brand, item.getBrand()+"  "+item.getWaybill_no());
        // The pickup code is bracketed only when present, e.g. "A-3" gives "   "; otherwise
        // two spaces separate phone and status.
        holder.setText(R.id.tv_search_result_shipper_mobile, item.getExpress_phone()+(TextUtils.isEmpty(item.getPickup_code())?"  ":("  ["+item.getPickup_code()+"]  "))+item.getStatus());
        holder.setText(R.id.tv_search_result_time, StringUtils.null2Length0(timeText));
    }

    public void resetDateHeader(){
        // Each row compares with the item before it, so the redraw alone sets the headers again.
        lastDateText = null;
        notifyDataSetChanged();
    }
}
