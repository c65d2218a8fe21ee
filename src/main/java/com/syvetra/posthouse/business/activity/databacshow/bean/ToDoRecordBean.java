/*
 * Serializable holder for one day's scan records: the date string plus two lists of waybill items,
 * split by whether an SMS was sent when they were stored.
 */
package com.syvetra.posthouse.business.activity.databacshow.bean;

import com.syvetra.posthouse.business.entity.WaybillPhoneItem;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so a record can be put into an Intent or Bundle. The list fields are
 * declared as List, so the lists set on it must be serializable too.
 */
public class ToDoRecordBean implements Serializable{
    private String scanDate;
    private List<WaybillPhoneItem> dayInSms;
    private List<WaybillPhoneItem> dayInNoSms;

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }



    public List<WaybillPhoneItem> getDayInSms() {
        return dayInSms;
    }

    public void setDayInSms(List<WaybillPhoneItem> dayInSms) {
        this.dayInSms = dayInSms;
    }

    public List<WaybillPhoneItem> getDayInNoSms() {
        return dayInNoSms;
    }

    public void setDayInNoSms(List<WaybillPhoneItem> dayInNoSms) {
        this.dayInNoSms = dayInNoSms;
    }
}
