/*
 * Holds one dot's id, name, passed flag and lock value as public fields, and passes them through
 * Parcel so a dot can travel inside TestPointListItem and the wrapper.
 */
package com.brinetor.question.exercise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestPointListDot implements Parcelable {

    public String id;
    public String name;
    public int passed;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes two strings, then two ints; the Parcel constructor must read them in this same
        // order, including dot_lock even though that field is declared last.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.passed);
        dest.writeInt(this.dot_lock);
    }

    public TestPointListDot() {
    }

    protected TestPointListDot(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.passed = in.readInt();
        this.dot_lock = in.readInt();
    }
    public static final Parcelable.Creator<TestPointListDot> CREATOR = new Parcelable.Creator<TestPointListDot>() {
        @Override
        public TestPointListDot createFromParcel(Parcel source) {
            return new TestPointListDot(source);
        }

        @Override
        public TestPointListDot[] newArray(int size) {
            return new TestPointListDot[size];
        }
    };
    public int dot_lock;
}
