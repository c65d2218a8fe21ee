/*
 * Holds one brand with its English name, three permission strings and a phone. toString prints
 * every field in one line for logs.
 */
package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

public class ChooseBrandBean implements Serializable {
    private String brand;
    private String brand_en;
    private String only_store_auth;
    private String pda_auth;
    private String collect_auth;
    private String phone;


    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_en() {
        return brand_en;
    }

    public void setBrand_en(String brand_en) {
        this.brand_en = brand_en;
    }

    public String getOnly_store_auth() {
        return only_store_auth;
    }

    public void setOnly_store_auth(String only_store_auth) {
        this.only_store_auth = only_store_auth;
    }

    public String getPda_auth() {
        return pda_auth;
    }

    public void setPda_auth(String pda_auth) {
        this.pda_auth = pda_auth;
    }

    public String getCollect_auth() {
        return collect_auth;
    }

    public void setCollect_auth(String collect_auth) {
        this.collect_auth = collect_auth;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Each value sits in single quotes; a null field prints as 'null'.
        return "ChooseBrandBean{" +
                "brand='" + brand + '\'' +
                ", brand_en='" + brand_en + '\'' +
                ", only_store_auth='" + only_store_auth + '\'' +
                ", pda_auth='" + pda_auth + '\'' +
                ", collect_auth='" + collect_auth + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
