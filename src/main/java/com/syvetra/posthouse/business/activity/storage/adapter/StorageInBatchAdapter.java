/*
 * Binds ScanCode records into swipeable rows of a layout chosen by the caller, showing waybill,
 * formatted phone, pick code with repeat count, name and brand icon. Only the first row exposes
 * the phone-edit controls, and only new-customer rows with an unmasked phone expose name editing.
 * Clicks on these controls and on the delete button reach the adapter's child-click listener. The
 * name's text color follows the item's nameBG value.
 */
package com.syvetra.posthouse.business.activity.storage.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.entity.ScanCode;
import com.syvetra.posthouse.util.BrandIconUtils;
import com.syvetra.posthouse.util.ScanDataUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class StorageInBatchAdapter extends BaseQuickAdapter<ScanCode, BaseViewHolder> {
    //新客户
    public static final String NEW_CUSTOMER_NAME = "新客户";

    private int[] colorIds = new int[]{R.color.scan_tool_selected, R.color.red1, R.color.yellow1, R.color.gray_989898};


    /**
     * The row layout comes from the caller, so it must contain every id used in bindScanCodeItem,
     * including the SwipeMenuLayout swip_back.
     */
    public StorageInBatchAdapter(int layoutResId, @Nullable List<ScanCode> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScanCode item) {
        bindScanCodeItem(helper, item);
    }


    protected void bindScanCodeItem(BaseViewHolder helper, ScanCode item) {

        SwipeMenuLayout layout= (SwipeMenuLayout) helper.getView(R.id.swip_back);
        // Swipe is switched on for every bind, so a reused row never stays locked.
        layout.setSwipeEnable(true);

        // A repeat count above 1 is appended, e.g. pick code "A12" with count 3 shows "A12*3";
        // counts of 0 or 1 show the plain code.
        String pickCode = item.getRepeatCount() > 1 ? item.getPickCode() + "*" + item.getRepeatCount() : item.getPickCode();
        helper.setText(R.id.tv_freight_number, item.getWaybillNo())
                .setText(R.id.tv_phone, ScanDataUtils.formatPhone(item.getPhone()))
                .setText(R.id.tv_shelf_number, pickCode);

        // Items named with the new-customer constant show an empty name cell rather than the
        // constant itself.
        if (!NEW_CUSTOMER_NAME.equals(item.getName())) {
            helper.setText(R.id.tv_name, item.getName());
        } else {
            helper.setText(R.id.tv_name, "");
        }
        //品牌logo处理
        int iconRes = BrandIconUtils.getBrandIconRes(item != null ? item.getBrand() : null, R.drawable.batch_icon_default);
        // The icon is set only when the lookup does not return -1; in that case the view keeps
        // whatever image it had.
        if (iconRes != -1) {
            helper.setImageResource(R.id.iv_icon, iconRes);
        }


        //隐藏第一条后面的添加按钮
        if (helper.getPosition() == 0) {
            // setGone(id, true) makes the view visible, so the first row shows the edit icon and
            // gets both the icon and the phone text as click targets.
            helper.setGone(R.id.iv_edit_phone, true);
            helper.addOnClickListener(R.id.iv_edit_phone);
            helper.addOnClickListener(R.id.tv_phone);
        }else{

            helper.setGone(R.id.iv_edit_phone, false);
            // Rows other than the first are made non-clickable explicitly, because a reused view
            // that was bound at position 0 would otherwise stay clickable.
            helper.getView(R.id.iv_edit_phone).setClickable(false);
            helper.getView(R.id.tv_phone).setClickable(false);
        }

        // Name editing is offered only for new customers whose phone has no "*", so rows with
        // masked numbers show no edit icon and ignore name taps.
        if (NEW_CUSTOMER_NAME.equals(item.getName()) && !item.getPhone().contains("*")) {
            helper.setVisible(R.id.iv_name, true);
            helper.addOnClickListener(R.id.tv_name);
            helper.addOnClickListener(R.id.iv_name);
        }else {
            helper.setGone(R.id.iv_name, false);
            helper.getView(R.id.tv_name).setClickable(false);
        }

        helper.addOnClickListener(R.id.bt_delete);

        //名字的颜色判断
        switch (item.getNameBG()) {
            case 0:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#989898"));
                break;
            case 1:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#ffff0000"));
                break;
            case 2:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#FF9B34"));
                break;
            default:
                helper.setTextColor(R.id.tv_name, Color.parseColor("#989898"));
                break;
        }

    }

}
