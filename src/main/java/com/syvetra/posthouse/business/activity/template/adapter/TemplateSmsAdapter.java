/*
 * Renders one flat list that mixes template group headers and template rows: TemplateGroup items
 * use list_group_head and TemplateItem items use item_sms_template, chosen by the view type each
 * entity reports. Headers show the group title with its count and an expand or collapse toggle;
 * rows show the title, the formatted content and, when showCheckState is on, a tick for selected
 * templates. Taps on the toggle and on a row's root, edit and delete views are registered as child
 * clicks for the screen that owns the adapter to handle.
 */
package com.syvetra.posthouse.business.activity.template.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.business.activity.template.model.TemplateGroup;
import com.syvetra.posthouse.business.activity.template.model.TemplateItem;
import com.syvetra.posthouse.util.SmsTextUtils;

import java.util.List;

public class TemplateSmsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    /**
     * Set from the constructor; when false the title drawable is never touched, so rows show
     * whatever the layout defines.
     */
    private boolean showCheckState = true;

    /**
     * View type ids that the entities' getItemType must return; each is mapped to a layout in the
     * constructor.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;

    public TemplateSmsAdapter(List<MultiItemEntity> data, boolean showCheckState) {
        super(data);
        addItemType(TYPE_GROUP, R.layout.list_group_head);
        addItemType(TYPE_ITEM, R.layout.item_sms_template);
        this.showCheckState = showCheckState;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        convertItem(helper, item);
    }

    protected void convertItem(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_GROUP:
                // The cast relies on every TYPE_GROUP entity being a TemplateGroup, just as
                // TYPE_ITEM entities must be TemplateItem below.
                TemplateGroup group = (TemplateGroup) item;
                // The count is appended in parentheses, e.g. title "待审核" with count 3 shows
                // "待审核(3)".
                helper.setText(R.id.select_group_all, String.format(group.getTitle() + "(%1$d)", group.getCount()));
                TextView textView = (TextView) helper.getView(R.id.open);
                textView.setText(group.isExpanded() ? "收起" : "展开");
                textView.setTextColor(group.isExpanded() ? ContextCompat.getColor(mContext, R.color.default_green_2) : ContextCompat.getColor(mContext, R.color.gray_2));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, group.isExpanded() ? R.drawable.global_jiantou_up : R.drawable.global_jiantou_down, 0);
                // The "已审核" group has no toggle, so it cannot be collapsed from its header.
                textView.setVisibility("已审核".equals(group.getTitle()) ? View.GONE : View.VISIBLE);

                // Title colour depends on the exact group title; a title other than these three
                // keeps the colour the view already had.
                switch (group.getTitle()) {
                    case "已审核":
                        helper.setTextColor(R.id.select_group_all, ContextCompat.getColor(mContext, R.color.default_green_2));
                        break;
                    case "待审核":
                        helper.setTextColor(R.id.select_group_all, ContextCompat.getColor(mContext, R.color.default_green));
                        break;
                    case "未通过":
                        helper.setTextColor(R.id.select_group_all, ContextCompat.getColor(mContext, R.color.orange_ff8e14));
                        break;
                }
                helper.addOnClickListener(R.id.open);
                break;
            case TYPE_ITEM:
                TemplateItem templateItem = (TemplateItem) item;
                String content = templateItem.getTemplate().getContent();
                // Same placeholder swap as the other template adapters: each key is replaced by
                // the value at the same index, then format builds the displayed text.
                for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++) {//查找占位符
                    if (content.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i])) {
                        content = content.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);//替换内容
                    }
                }
                CharSequence contentStr = SmsTextUtils.PlaceholderConverter.from(mContext).format(content);
                helper.setText(R.id.tv_model_content, contentStr);
                TextView titleView = helper.getView(R.id.tv_template_title);
                titleView.setText(templateItem.getTemplate().getTitle());
                if (showCheckState) {
                    if (templateItem.getTemplate().getIsSelected()) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.global_gou, 0);
                    } else {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                helper.addOnClickListener(R.id.item_root_view);
                helper.addOnClickListener(R.id.tv_edit);
                helper.addOnClickListener(R.id.tv_delete);
                break;
        }
    }
}
