/*
 * Lists question reasons, each marked selected or unselected against a single chosen reason.
 * Matching is by bad-waybill code rather than object identity, so a reason object from another
 * source still matches.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.QuestionReasonEntry;

import java.util.List;

public class StorageOutReasonAdapter extends BaseQuickAdapter {

    /**
     * May be null, in which case every row shows the unselected icon.
     */
    private QuestionReasonEntry selectedReason;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (QuestionReasonEntry) item);
    }

    public StorageOutReasonAdapter(@Nullable List<QuestionReasonEntry> data, QuestionReasonEntry selectedReason) {
        super(R.layout.item_storage_out_reason, data);
        this.selectedReason = selectedReason;
    }

    protected void bindItem(BaseViewHolder holder, QuestionReasonEntry item) {
        // The selected reason's code must be non-null, since equals is called on it.
        if (selectedReason != null && selectedReason.getBadWayBillCode().equals(item.getBadWayBillCode())) {
            holder.setImageResource(R.id.select, R.drawable.icon_selected);
        } else {
            holder.setImageResource(R.id.select, R.drawable.icon_unselected);
        }

        holder.setText(R.id.tv, item.getBadWayBillDesc());
    }

    /**
     * All rows are rebound so the old selection's mark is cleared along with the new one being
     * set.
     */
    public void setSelectedReason(QuestionReasonEntry selectedReason) {
        this.selectedReason = selectedReason;
        notifyDataSetChanged();
    }
}
