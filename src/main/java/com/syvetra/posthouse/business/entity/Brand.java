package com.syvetra.posthouse.business.entity;

/**
 * The brand chosen for scanned parcels: its code and its name.
 */
public class Brand {
    private String brand;
    private String brandName;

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
}
