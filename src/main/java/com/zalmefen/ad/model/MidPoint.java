/*
 * Writes a MidPoint's start value and three strings into an Android Parcel and rebuilds it from
 * one; writeToParcel and the Parcel constructor must keep the same field order (int, type, title,
 * desc), or each later field is read from the wrong slot.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 中插的响应结构体
 *
 **/
public class MidPoint implements Parcelable {
    public int start;
    public String type;
    public String title;
    public String desc;

    public MidPoint() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(start);
        out.writeString(type);
        out.writeString(title);
        out.writeString(desc);

    }

    /**
     * Android looks this up by the name CREATOR, so it must stay public static final.
     */
    public static final Parcelable.Creator<MidPoint> CREATOR = new Creator<MidPoint>() {
        public MidPoint createFromParcel(Parcel source) {
            return new MidPoint(source);
        }
        public MidPoint[] newArray(int size) {
            return new MidPoint[size];
        }
    };

    public MidPoint(Parcel in) {
        this.start = in.readInt();
        this.type = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
};
