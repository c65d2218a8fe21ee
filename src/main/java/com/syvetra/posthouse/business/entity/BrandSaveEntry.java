/*
 * Carries the options of one store-in action: brand, waybill type, courier data and whether to
 * send a notice. Its type checks work on waybill_type together with padtype.
 */
package com.syvetra.posthouse.business.entity;

import android.text.TextUtils;

public class BrandSaveEntry {
    private String brand;//品牌编号
    private String waybill_type;//入库类型
    private String padtype;
    private String pda_auth;
    private String signer;

    private String courNo;//快递员工号
    private String courPhone;//快递员手机号


    /**
     * Notice flag in inverted form: "0" means send, "1" means don't.
     */
    private String not_notice;

    /**
     * Both STRORE_SIGN and SIGN are "3", so padtype alone decides between isStoreSign and isSign.
     */
    public static final String STRORE_SIGN = "3";
    public static final String SENDING = "5";
    public static final String LAID_IN = "-1";
    public static final String SIGN = "3";

    public String getPda_auth() {
        return pda_auth;
    }

    public void setPda_auth(String pda_auth) {
        this.pda_auth = pda_auth;
    }


    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getWaybill_type() {
        return waybill_type;
    }

    public void setWaybill_type(String waybill_type) {
        this.waybill_type = waybill_type;
    }

    public String getPadtype() {
        return padtype;
    }

    public void setPadtype(String padtype) {
        this.padtype = padtype;
    }


    public String getNot_notice() {
        return not_notice;
    }

    public void setNot_notice(String not_notice) {
        this.not_notice = not_notice;
    }

    public void setNeedSendSms(boolean needSendSms) {
        // true becomes "0" and false becomes "1", since the field records the opposite.
        this.not_notice = (needSendSms) ? "0" : "1";
    }

    //集包
    public void setCollection() {
        // Type "3" with a non-empty padtype is exactly what isStoreSign matches.
        waybill_type = "3";
        padtype = "agency_add";
    }

    /// 其他情况: 设置入库类型并清空 padtype
    public void setOtherColletion(String status) {
        waybill_type = status;
        // Clearing padtype means a status of "3" now reads as isSign, not isStoreSign.
        padtype = "";
    }


    public boolean isStoreSign() {
        // TextUtils.isEmpty treats null and "" alike, so type "3" with padtype null fails this
        // check.
        return "3".equals(waybill_type) && !TextUtils.isEmpty(padtype);
    }

    public boolean isSending() {
        return SENDING.equals(waybill_type);
    }

    public boolean isLaidIn() {
        return LAID_IN.equals(waybill_type);
    }

    public boolean isSign() {
        // True for type "3" with padtype null or ""; after setCollection, padtype is "agency_add",
        // so this is false and isStoreSign is true.
        return SIGN.equals(waybill_type) && TextUtils.isEmpty(padtype);
    }

    public String getSigner() {
        return signer;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public String getCourNo() {
        return courNo;
    }

    public void setCourNo(String courNo) {
        this.courNo = courNo;
    }

    public String getCourPhone() {
        return courPhone;
    }

    public void setCourPhone(String courPhone) {
        this.courPhone = courPhone;
    }

}
