/*
 * One stroke point, made Parcelable so lists of points can travel in a Bundle or Intent.
 */
package com.lanberio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 画笔轨迹上的一个点，坐标以 640x480 为基准
 */
public class DrawPointBean implements Parcelable {
    public float drawX;
    public float drawY;

    public DrawPointBean(float drawX, float drawY) {
        this.drawX = drawX;
        this.drawY = drawY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // x is written before y, and CREATOR must read them in the same order or points come back
        // with swapped coordinates.
        dest.writeFloat(drawX);
        dest.writeFloat(drawY);
    }

    public static final Creator<DrawPointBean> CREATOR = new Creator<DrawPointBean>() {
        @Override
        public DrawPointBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readFloat is x and the second
            // is y, matching writeToParcel.
            return new DrawPointBean(in.readFloat(), in.readFloat());
        }

        @Override
        public DrawPointBean[] newArray(int size) {
            return new DrawPointBean[size];
        }
    };
}
