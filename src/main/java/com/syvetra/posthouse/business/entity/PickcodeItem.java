package com.syvetra.posthouse.business.entity;

/**
 * What a pick-code rule may need for the next code: the parcel's phone and waybill.
 */
public class PickcodeItem {
    private String phone;
    private String waybill;

    public PickcodeItem() {
    }

    public PickcodeItem(String phone, String waybill) {
        this.phone = phone;
        this.waybill = waybill;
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
}
