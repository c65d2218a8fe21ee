package com.syvetra.posthouse.business.entity;

/**
 * A parcel that failed to upload and why.
 */
public class UpFaileMeage {
    private String faileReason;
    private String faileNumber;

    public String getFaileReason() {
        return faileReason;
    }

    public void setFaileReason(String faileReason) {
        this.faileReason = faileReason;
    }

    public String getFaileNumber() {
        return faileNumber;
    }

    public void setFaileNumber(String faileNumber) {
        this.faileNumber = faileNumber;
    }
}
