package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

/**
 * A parcel being entered: waybill, phone, pick code and what goes with them. enableSms starts
 * true (a parcel is notified unless switched off); tag marks an incomplete row.
 */
public class WaybillPhoneItem implements Serializable {
    private String pickCode;
    private String phone;
    private String waybill;
    private int times;
    private CustomerInfo info;
    private String brand;
    private String brandName;
    private String waybillType;
    private String belongs;
    private String note;
    private boolean enableSms = true;
    private String date;
    private boolean tag;
    private String originPickCode;

    public String getPickCode() {
        return pickCode;
    }

    public void setPickCode(String pickCode) {
        this.pickCode = pickCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public CustomerInfo getInfo() {
        return info;
    }

    public void setInfo(CustomerInfo info) {
        this.info = info;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getWaybillType() {
        return waybillType;
    }

    public void setWaybillType(String waybillType) {
        this.waybillType = waybillType;
    }

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isEnableSms() {
        return enableSms;
    }

    public void setEnableSms(boolean enableSms) {
        this.enableSms = enableSms;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public String getOriginPickCode() {
        return originPickCode;
    }

    public void setOriginPickCode(String originPickCode) {
        this.originPickCode = originPickCode;
    }
}
