package com.syvetra.posthouse.business.activity.sendsms.bean;

/**
 * A custom SMS sign of the station; state is apply (under review), reject or approved.
 */
public class SmsSign {
    private String ssid;
    private String sign;
    private String state;
    private String create_time;
    private String approve_time;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getApprove_time() {
        return approve_time;
    }

    public void setApprove_time(String approve_time) {
        this.approve_time = approve_time;
    }
}
