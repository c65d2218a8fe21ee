package com.syvetra.posthouse.business.entity;

import gen.greendao.bean.ScanData;
import java.util.ArrayList;
import java.util.List;

/**
 * One brand's group on the brand check screen. scDatas is a live list, so scans added to
 * getScDatas() stay in the group.
 */
public class StorageListData {
    private String brand;
    private String brandName;
    private BrandSaveEntry brandEntity;
    private StorageType storageType;
    private List<ScanData> scDatas = new ArrayList<>();

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BrandSaveEntry getBrandEntity() {
        return brandEntity;
    }

    public void setBrandEntity(BrandSaveEntry brandEntity) {
        this.brandEntity = brandEntity;
    }

    public StorageType getStorageType() {
        return storageType;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    public List<ScanData> getScDatas() {
        return scDatas;
    }

    public void setScDatas(List<ScanData> scDatas) {
        this.scDatas = scDatas;
    }
}
