package com.syvetra.posthouse.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reason a parcel can be reported as a problem parcel: a BadWaybill (code and text) that can
 * travel in an Intent.
 */
public class QuestionReasonEntry extends BadWaybill implements Parcelable {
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
