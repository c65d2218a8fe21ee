/*
 * Shows SMS template search results in item_sms_template rows, colouring each occurrence of the
 * current keyword in the title and in the formatted content. setSearchResults stores the keyword
 * and then replaces the data, so the rebinding it triggers already sees the new keyword; the edit
 * area and bottom line are hidden, and a tick marks selected templates.
 */
package com.syvetra.posthouse.business.activity.template.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.binaryfork.spanny.Spanny;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.SmsTextUtils;

import gen.greendao.bean.SmsTemplate;

import java.util.List;

public class TemplateSearchAdapter extends BaseQuickAdapter<SmsTemplate, BaseViewHolder> {

    /**
     * Shared by every row and changed only through setSearchResults, so calling setNewData
     * directly would highlight with the old keyword.
     */
    private String keyword;

    public TemplateSearchAdapter(@Nullable List<SmsTemplate> data) {
        super(R.layout.item_sms_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsTemplate item) {
        convertTemplate(helper, item);
    }

    public void setSearchResults(String keyword, List<SmsTemplate> data) {
        this.keyword = keyword;
        setNewData(data);
    }


    protected void convertTemplate(BaseViewHolder helper, SmsTemplate template) {
        // An empty or null title is shown as "新短信模板", and the keyword is still searched for in
        // that text.
        Spanny titleSpan = new Spanny(TextUtils.isEmpty(template.getTitle()) ? "新短信模板" : template.getTitle());
        // highlight the search keyword
        titleSpan.findAndSpan(keyword, () -> new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.default_green_2)));
        TextView titleView = helper.getView(R.id.tv_template_title);
        titleView.setText(titleSpan);
        // Both branches set the drawable because rows are recycled and a tick left from another
        // template must be cleared.
        if (template.getIsSelected()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.global_gou, 0);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        String content = template.getContent();
        for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++) {//查找占位符
            if (content.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i])) {
                content = content.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);//替换内容
            }
        }
        CharSequence contentStr = SmsTextUtils.PlaceholderConverter.from(mContext).format(content);
        Spanny contentSpan = new Spanny(contentStr);
        contentSpan.findAndSpan(keyword, () -> new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.default_green_2)));
        helper.setText(R.id.tv_model_content, contentSpan);
        helper.setGone(R.id.ll_edit, false);
        helper.setGone(R.id.line_bottom, false);
        // Clicks on the row root are reported through the adapter's child click listener.
        helper.addOnClickListener(R.id.item_root_view);
    }
}
