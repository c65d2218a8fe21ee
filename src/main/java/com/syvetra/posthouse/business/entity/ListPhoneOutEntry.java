package com.syvetra.posthouse.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcel waiting for the scanned phone, as the out-storage lookup returns it.
 */
public class ListPhoneOutEntry implements Parcelable {
    private String brand;
    private String brand_cn;
    private String waybill_no;
    private String pickup_code;
    private String created_time;

    public ListPhoneOutEntry() {
    }

    protected ListPhoneOutEntry(Parcel in) {
        brand = in.readString();
        brand_cn = in.readString();
        waybill_no = in.readString();
        pickup_code = in.readString();
        created_time = in.readString();
    }

    public static final Creator<ListPhoneOutEntry> CREATOR = new Creator<ListPhoneOutEntry>() {
        @Override
        public ListPhoneOutEntry createFromParcel(Parcel in) {
            return new ListPhoneOutEntry(in);
        }

        @Override
        public ListPhoneOutEntry[] newArray(int size) {
            return new ListPhoneOutEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(brand_cn);
        dest.writeString(waybill_no);
        dest.writeString(pickup_code);
        dest.writeString(created_time);
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_cn() {
        return brand_cn;
    }

    public void setBrand_cn(String brand_cn) {
        this.brand_cn = brand_cn;
    }

    public String getWaybill_no() {
        return waybill_no;
    }

    public void setWaybill_no(String waybill_no) {
        this.waybill_no = waybill_no;
    }

    public String getPickup_code() {
        return pickup_code;
    }

    public void setPickup_code(String pickup_code) {
        this.pickup_code = pickup_code;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }
}
