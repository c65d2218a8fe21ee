package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

/**
 * A customer of the station; tag 0 plain, 1 red (blacklist), 2 yellow (attention).
 */
public class CustomerInfo implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String note;
    private int tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
