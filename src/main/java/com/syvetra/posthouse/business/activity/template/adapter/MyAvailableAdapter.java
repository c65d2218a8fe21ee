/*
 * Binds SMS templates to item_sms_template rows that show the title and a display form of the
 * content.
 */
package com.syvetra.posthouse.business.activity.template.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syvetra.posthouse.R;
import com.syvetra.posthouse.util.SmsTextUtils;

import gen.greendao.bean.SmsTemplate;

import java.util.List;

public class MyAvailableAdapter extends BaseQuickAdapter<SmsTemplate, BaseViewHolder> {

    public MyAvailableAdapter(@Nullable List<SmsTemplate> data) {
        super(R.layout.item_sms_template, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SmsTemplate item) {
        convertTemplate(helper, item);
    }

    protected void convertTemplate(BaseViewHolder helper, SmsTemplate template) {
        String content = template.getContent();
        // Each placeholder key found in the content is replaced by the value at the same index in
        // placeholderValues, so both arrays must stay the same length and in step; replaceAll
        // treats the key as a regular expression. The rewritten text then goes through
        // PlaceholderConverter.format for display.
        for (int i = 0; i < SmsTextUtils.PlaceholderConverter.placeholderKeys.length; i++) {//查找占位符
            if (content.contains(SmsTextUtils.PlaceholderConverter.placeholderKeys[i])) {
                content = content.replaceAll(SmsTextUtils.PlaceholderConverter.placeholderKeys[i], SmsTextUtils.PlaceholderConverter.placeholderValues[i]);//替换内容
            }
        }
        helper.setText(R.id.tv_model_content, SmsTextUtils.PlaceholderConverter.from(mContext).format(content));
        helper.setText(R.id.tv_template_title, template.getTitle());
    }
}
