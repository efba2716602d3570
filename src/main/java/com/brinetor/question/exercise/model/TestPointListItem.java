/*
 * Holds one section with id, name, edu_flag, a lock value and its list of TestPointListDot
 * entries, and carries all of them through Parcel, including the nested dots.
 */
package com.brinetor.question.exercise.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TestPointListItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.edu_flag);
        dest.writeInt(this.dot_lock);
        // writeTypedList writes each dot through its own writeToParcel; a null list is written as
        // a length of -1.
        dest.writeTypedList(this.dots);
    }

    public TestPointListItem() {
    }

    protected TestPointListItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.edu_flag = in.readString();
        this.dot_lock = in.readInt();
        // Rebuilds the dots with TestPointListDot.CREATOR in the order written; a list written as
        // null comes back null, not empty.
        this.dots = in.createTypedArrayList(TestPointListDot.CREATOR);
    }

    public static final Parcelable.Creator<TestPointListItem> CREATOR = new Parcelable.Creator<TestPointListItem>() {
        @Override
        public TestPointListItem createFromParcel(Parcel source) {
            return new TestPointListItem(source);
        }

        @Override
        public TestPointListItem[] newArray(int size) {
            return new TestPointListItem[size];
        }
    };

    public String id;
    public String name;
    public String edu_flag;
    public int dot_lock;
    public List<TestPointListDot> dots;
}
