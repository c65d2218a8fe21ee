/*
 * Builds the form parameters for a send-message request. The constructor fills every field with a
 * default. Setters change single values, and requestBean copies all fields into a new map keyed by
 * the field names, which is then sent as the request body.
 */
package com.syvetra.posthouse.business.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SendMsgRequestBean implements Serializable {
    private String role;
    private String sms_tid;
    private String sms_content;
    private String batch_data;
    private String send_time;
    private String ivr_tid;
    private String sms_ivr_sync;
    private String brand;
    private String use_wallet;
    private String sms_sign;

    /**
     * Each call returns a new HashMap with all ten keys, even for empty values; a field set to
     * null puts a null value under its key.
     */
    public Map<String,String> requestBean() {
        Map<String, String> map = new HashMap<>();
        map.put("role", role);
        map.put("sms_tid", sms_tid);
        map.put("sms_content", sms_content);
        map.put("batch_data", batch_data);
        map.put("send_time", send_time);
        map.put("ivr_tid", ivr_tid);
        map.put("sms_ivr_sync", sms_ivr_sync);
        map.put("brand", brand);
        map.put("use_wallet", use_wallet);
        map.put("sms_sign", sms_sign);
        return map;
    }


    public SendMsgRequestBean() {
        // Every field starts non-null: role is "courier", use_wallet is "1", and the rest are
        // empty strings, so an unset field is sent as "".
        this.role = "courier";
        this.sms_tid = "";
        this.sms_content = "";
        this.batch_data = "";
        this.send_time = "";
        this.ivr_tid = "";
        this.sms_ivr_sync = "";
        this.brand = "";
        this.use_wallet = "1";
        this.sms_sign = "";
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSms_tid() {
        return sms_tid;
    }

    public void setSms_tid(String sms_tid) {
        this.sms_tid = sms_tid;
    }

    public String getSms_content() {
        return sms_content;
    }

    public void setSms_content(String sms_content) {
        this.sms_content = sms_content;
    }

    public String getBatch_data() {
        return batch_data;
    }

    public void setBatch_data(String batch_data) {
        this.batch_data = batch_data;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getIvr_tid() {
        return ivr_tid;
    }

    public void setIvr_tid(String ivr_tid) {
        this.ivr_tid = ivr_tid;
    }

    public String getSms_ivr_sync() {
        return sms_ivr_sync;
    }

    public void setSms_ivr_sync(String sms_ivr_sync) {
        this.sms_ivr_sync = sms_ivr_sync;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getUse_wallet() {
        return use_wallet;
    }

    public void setUse_wallet(String use_wallet) {
        this.use_wallet = use_wallet;
    }

    public String getSms_sign() {
        return sms_sign;
    }

    public void setSms_sign(String sms_sign) {
        this.sms_sign = sms_sign;
    }
}
