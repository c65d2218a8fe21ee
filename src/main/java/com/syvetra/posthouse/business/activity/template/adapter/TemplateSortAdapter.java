/*
 * Binds templates to item_sms_template rows for the drag-to-sort screen, with the draggable base
 * class supplying the drag handling that TemplateSortActivity attaches.
 */
package com.syvetra.posthouse.business.activity.template.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.SmsTextUtils;

import gen.greendao.bean.SmsTemplate;

import java.util.List;

public class TemplateSortAdapter extends BaseItemDraggableAdapter<SmsTemplate, BaseViewHolder> {

    /**
     * Takes a raw List, so the element type is not checked here; TemplateSortActivity passes an
     * ArrayList of SmsTemplate.
     */
    public TemplateSortAdapter(List data) {
        super(R.layout.item_sms_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsTemplate item) {
        convertTemplate(helper, item);
    }

    protected void convertTemplate(BaseViewHolder helper, SmsTemplate template) {
        TextView titleView = (TextView) helper.getView(R.id.tv_template_title);
        titleView.setText(template.getTitle());
        // The drag icon takes the place of the tick drawable, and the edit area and bottom line
        // are hidden because this screen only reorders rows.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_template_drag_swipe, 0);
        String content = template.getContent();
        for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++) {//查找占位符
            if (content.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i])) {
                content = content.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);//替换内容
            }
        }
        helper.setText(R.id.tv_model_content, SmsTextUtils.PlaceholderConverter.from(mContext).format(content));
        helper.setGone(R.id.ll_edit, false);
        helper.setGone(R.id.line_bottom, false);

    }
}
