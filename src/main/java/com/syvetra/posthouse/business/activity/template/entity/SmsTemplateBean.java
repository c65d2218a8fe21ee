/*
 * Wraps a list of SmsTemplate records under one data field, so the list can be serialized or
 * passed as a single object.
 */
package com.syvetra.posthouse.business.activity.template.entity;

import gen.greendao.bean.SmsTemplate;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with a fixed serialVersionUID, so saved forms stay readable as long as the fields
 * keep their types; data is null until setData is called.
 */
public class SmsTemplateBean implements Serializable {
    private static final long serialVersionUID = 1053980396670949919L;
    private List<SmsTemplate> data;

    public List<SmsTemplate> getData() {
        return data;
    }

    public void setData(List<SmsTemplate> data) {
        this.data = data;
    }
}
