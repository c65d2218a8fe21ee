/*
 * Edits a list of scanned waybill phone entries, each row showing a pick code and an editable
 * phone number, with the top row marked as selected. When an 11-digit number starting with 1 is
 * typed into the top row, that number is stored in its item. A new empty row with the next pick
 * code is then inserted at index 0, the list is refreshed and the OnPhoneAddedListener is told.
 * setListener must be called before this happens, since the listener is called without a null
 * check.
 */
package com.syvetra.posthouse.business.activity.sendsms.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.WaybillPhoneItem;
import com.syvetra.posthouse.util.PickCodeUtils;

import java.util.List;

public class ScanPhoneAdapter extends BaseQuickAdapter<WaybillPhoneItem,BaseViewHolder> {
    private OnPhoneAddedListener listener;

    public ScanPhoneAdapter(@Nullable List<WaybillPhoneItem> data) {
        super(R.layout.layout_scan_phone, data);
    }

    public void setListener(OnPhoneAddedListener l) {
        this.listener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, WaybillPhoneItem item) {
        bindPhoneItem(helper,item);
    }

    protected void bindPhoneItem(BaseViewHolder helper,WaybillPhoneItem phoneItem){
        // Only the row at layout position 0 shows the selected marker, so the marker moves
        // whenever a row is inserted on top.
        helper.setVisible(R.id.iv_scan_phone_selected,helper.getLayoutPosition()==0);
        helper.setText(R.id.et_scan_phone_pickcode, StringUtils.null2Length0(phoneItem.getPickCode()));
        TextView phoneView = (TextView) helper.getView(R.id.et_scan_phone_number);
        // A recycled row still carries the watcher from its previous item in this tag. It is
        // removed before the text is set, so the old watcher cannot react to the new item's
        // number.
        Object oldWatcher = phoneView.getTag(R.id.et_scan_phone_number);
        if (oldWatcher instanceof TextWatcher) {
            phoneView.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The text is set before the new watcher is attached, so the binding itself never triggers
        // it.
        helper.setText(R.id.et_scan_phone_number,StringUtils.null2Length0( phoneItem.getPhone()));

        helper.addOnClickListener(R.id.iv_scan_phone_delete);

        final WaybillPhoneItem item = phoneItem;
        final BaseViewHolder holder = helper;
        // Only afterTextChanged acts; the other two callbacks are empty.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone =  s.toString();
                // a complete 11-digit mobile number was entered
                if (phone != null && phone.startsWith("1") && phone.length() == 11){
                    item.setPhone(phone);

                    // completing the top row inserts a new empty row above it with the following pick code
                    if (holder.getAdapterPosition() == 0){
                        WaybillPhoneItem temp = new WaybillPhoneItem();
                        temp.setPickCode(PickCodeUtils.nextPickCode(item.getPickCode()));
                        // getData() is the list behind the adapter, so inserting at 0 pushes the
                        // completed row down to position 1.
                        getData().add(0,temp);
                        // The full refresh rebinds every row, which moves the selected marker and
                        // the watchers along with their items.
                        notifyDataSetChanged();
                        listener.onPhoneAdded();

                    }

                    ((TextView)holder.getView(R.id.et_scan_phone_number)).removeTextChangedListener(this);

                }
            }
        };
        phoneView.addTextChangedListener(watcher);
        // The tag lets the next bind of this view find and remove this watcher.
        phoneView.setTag(R.id.et_scan_phone_number, watcher);
    }

    public interface OnPhoneAddedListener{
        void onPhoneAdded();
    }
}
