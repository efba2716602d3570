/*
 * Bundles a chosen chapter, section and dot with the subject, chapter and section id and flag
 * strings into one Parcelable. This lets a selection be handed between Android components as a
 * single object. writeToParcel and the Parcel constructor must keep the same order: three nested
 * objects, then six strings.
 */
package com.brinetor.question.exercise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TestPointListItemWrapper implements Parcelable {
    public ChapterItem chapter;
    public TestPointListItem section;
    public TestPointListDot dot;
    public String subjectId;
    public String subjectFlag;
    public String chapterId;
    public String chapterFlag;
    public String sectionId;
    public String sectionFlag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class name before its fields, and a null
        // object is written as a null marker that reads back as null.
        dest.writeParcelable(this.chapter, flags);
        dest.writeParcelable(this.section, flags);
        dest.writeParcelable(this.dot, flags);
        dest.writeString(this.subjectId);
        dest.writeString(this.subjectFlag);
        dest.writeString(this.chapterId);
        dest.writeString(this.chapterFlag);
        dest.writeString(this.sectionId);
        dest.writeString(this.sectionFlag);
    }

    public TestPointListItemWrapper() {
    }

    protected TestPointListItemWrapper(Parcel in) {
        // Each class loader lets readParcelable find the matching CREATOR; reading the objects in
        // a different order than they were written would break the rebuilt object.
        this.chapter = in.readParcelable(ChapterItem.class.getClassLoader());
        this.section = in.readParcelable(TestPointListItem.class.getClassLoader());
        this.dot = in.readParcelable(TestPointListDot.class.getClassLoader());
        this.subjectId = in.readString();
        this.subjectFlag = in.readString();
        this.chapterId = in.readString();
        this.chapterFlag = in.readString();
        this.sectionId = in.readString();
        this.sectionFlag = in.readString();
    }

    public static final Parcelable.Creator<TestPointListItemWrapper> CREATOR = new Parcelable.Creator<TestPointListItemWrapper>() {
        @Override
        public TestPointListItemWrapper createFromParcel(Parcel source) {
            return new TestPointListItemWrapper(source);
        }

        @Override
        public TestPointListItemWrapper[] newArray(int size) {
            return new TestPointListItemWrapper[size];
        }
    };
}
