/*
 * Describes one bad-waybill option by its code and description, and marks whether the user has
 * selected it.
 */
package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

public class BadWaybill implements Serializable {
    private String badWayBillCode;
    private String badWayBillDesc;
    /**
     * Defaults to false, so a new option starts unselected.
     */
    private boolean isSelected;

    public String getBadWayBillCode() {
        return badWayBillCode;
    }

    public void setBadWayBillCode(String badWayBillCode) {
        this.badWayBillCode = badWayBillCode;
    }

    public String getBadWayBillDesc() {
        return badWayBillDesc;
    }

    public void setBadWayBillDesc(String badWayBillDesc) {
        this.badWayBillDesc = badWayBillDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
