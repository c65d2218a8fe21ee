package com.syvetra.posthouse.business.entity;

/**
 * A courier row of the scan-gun storage mode; typeChoosed 1 marks the chosen one.
 */
public class BarGunDataBean {
    private String courier_name;
    private String courier_no;
    private String courier_phone;
    private int typeChoosed;

    public String getCourier_name() {
        return courier_name;
    }

    public void setCourier_name(String courier_name) {
        this.courier_name = courier_name;
    }

    public String getCourier_no() {
        return courier_no;
    }

    public void setCourier_no(String courier_no) {
        this.courier_no = courier_no;
    }

    public String getCourier_phone() {
        return courier_phone;
    }

    public void setCourier_phone(String courier_phone) {
        this.courier_phone = courier_phone;
    }

    public int getTypeChoosed() {
        return typeChoosed;
    }

    public void setTypeChoosed(int typeChoosed) {
        this.typeChoosed = typeChoosed;
    }
}
