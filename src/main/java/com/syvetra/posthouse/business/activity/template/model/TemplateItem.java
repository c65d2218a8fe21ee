package com.syvetra.posthouse.business.activity.template.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import gen.greendao.bean.SmsTemplate;

/**
 * A template row of the template list; it knows its group, so deleting it can update the group.
 */
public class TemplateItem implements MultiItemEntity {
    public static final int TYPE = 1;
    private SmsTemplate template;
    private final TemplateGroup group;

    public TemplateItem(SmsTemplate template, TemplateGroup group) {
        this.template = template;
        this.group = group;
    }

    public SmsTemplate getTemplate() {
        return template;
    }

    public void setTemplate(SmsTemplate template) {
        this.template = template;
    }

    public TemplateGroup getGroup() {
        return group;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
