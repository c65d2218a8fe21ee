/*
 * Holds the pickup code, phone and waybill number of one parcel as plain strings; a field left
 * unset is null.
 */
package com.syvetra.posthouse.business.entity;

public class SmsCache {

    private String pickup_code;
    private String express_phone;
    private String waybill_no;

    public String getPickup_code() {
        return pickup_code;
    }

    public void setPickup_code(String pickup_code) {
        this.pickup_code = pickup_code;
    }

    public String getExpress_phone() {
        return express_phone;
    }

    public void setExpress_phone(String express_phone) {
        this.express_phone = express_phone;
    }

    public String getWaybill_no() {
        return waybill_no;
    }

    public void setWaybill_no(String waybill_no) {
        this.waybill_no = waybill_no;
    }
}
