package com.syvetra.posthouse.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason a parcel can be reported as a problem parcel: the code and text (the names BadWaybill
 * uses) that can travel in an Intent. Parcelable only, so putExtra(String, entry) is not ambiguous.
 */
public class QuestionReasonEntry implements Parcelable {
    private String badWayBillCode;
    private String badWayBillDesc;

    public QuestionReasonEntry() {
    }

    protected QuestionReasonEntry(Parcel in) {
        setBadWayBillCode(in.readString());
        setBadWayBillDesc(in.readString());
    }

    public static final Creator<QuestionReasonEntry> CREATOR = new Creator<QuestionReasonEntry>() {
        @Override
        public QuestionReasonEntry createFromParcel(Parcel in) {
            return new QuestionReasonEntry(in);
        }

        @Override
        public QuestionReasonEntry[] newArray(int size) {
            return new QuestionReasonEntry[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getBadWayBillCode());
        dest.writeString(getBadWayBillDesc());
    }
}
