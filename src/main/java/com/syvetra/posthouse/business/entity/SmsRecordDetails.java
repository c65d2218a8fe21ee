package com.syvetra.posthouse.business.entity;

/**
 * The head of an SMS record's detail page.
 */
public class SmsRecordDetails {
    private String state;
    private String express_number;
    private String dh;
    private String brand;
    private String shop_id;
    private String user_phone;
    private String shop_name;
    private String cm_name;
    private String signed_time;
    private String lastSmsFailMsg;
    private String sms_sign;
    private Integer page_num;
    private Integer total_page;
    private Integer total_records;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getCm_name() {
        return cm_name;
    }

    public void setCm_name(String cm_name) {
        this.cm_name = cm_name;
    }

    public String getSigned_time() {
        return signed_time;
    }

    public void setSigned_time(String signed_time) {
        this.signed_time = signed_time;
    }

    public String getLastSmsFailMsg() {
        return lastSmsFailMsg;
    }

    public void setLastSmsFailMsg(String lastSmsFailMsg) {
        this.lastSmsFailMsg = lastSmsFailMsg;
    }

    public String getSms_sign() {
        return sms_sign;
    }

    public void setSms_sign(String sms_sign) {
        this.sms_sign = sms_sign;
    }

    public Integer getPage_num() {
        return page_num;
    }

    public void setPage_num(Integer page_num) {
        this.page_num = page_num;
    }

    public Integer getTotal_page() {
        return total_page;
    }

    public void setTotal_page(Integer total_page) {
        this.total_page = total_page;
    }

    public Integer getTotal_records() {
        return total_records;
    }

    public void setTotal_records(Integer total_records) {
        this.total_records = total_records;
    }
}
