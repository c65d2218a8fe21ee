package com.syvetra.posthouse.business.entity;

import java.io.Serializable;

/**
 * A parcel scanned for storage in. Two codes are the same parcel when their waybill numbers
 * are equal (the import de-duplicates on it).
 */
public class ScanCode implements Serializable {
    private String waybillNo;
    private String phone;
    private String pickCode;
    private String brand;
    private String brandCN;
    private String waybillTypes;
    private String note;
    private String belongs;
    private String name;
    private int nameBG;
    private int repeatCount;
    private String status;
    private String stockStatus;
    private String scanTime;
    private boolean isOpen;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScanCode)) return false;
        String other = ((ScanCode) o).waybillNo;
        return waybillNo == null ? other == null : waybillNo.equals(other);
    }

    @Override
    public int hashCode() {
        return waybillNo == null ? 0 : waybillNo.hashCode();
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPickCode() {
        return pickCode;
    }

    public void setPickCode(String pickCode) {
        this.pickCode = pickCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandCN() {
        return brandCN;
    }

    public void setBrandCN(String brandCN) {
        this.brandCN = brandCN;
    }

    public String getWaybillTypes() {
        return waybillTypes;
    }

    public void setWaybillTypes(String waybillTypes) {
        this.waybillTypes = waybillTypes;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getBelongs() {
        return belongs;
    }

    public void setBelongs(String belongs) {
        this.belongs = belongs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameBG() {
        return nameBG;
    }

    public void setNameBG(int nameBG) {
        this.nameBG = nameBG;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    public String getScanTime() {
        return scanTime;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
