/*
 * Holds one chapter's identifiers, name, progress counts and dot counters as a plain bean, and
 * lets Android pass it between components through Parcel. writeToParcel and the Parcel constructor
 * move the same ten fields in the same order. CREATOR is the entry the platform calls to rebuild
 * an instance. Those two methods must always be changed together.
 */
package com.brinetor.question.exercise.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterItem implements Parcelable {

    private String id;
    private String name;
    private String edu_id;
    private String edu_flag;
    private int    completecount;
    private int    totalcount;
    /**
     * Unlike the other fields, improtant is public and also has an accessor pair, so it can be
     * read or set either way.
     */
    public  String improtant;

    /**
     * The three dot counters are plain ints that stay 0 until set; nothing here checks that
     * dot_passed or dot_lock stay within dot_count.
     */
    private int dot_count;
    private int dot_passed;
    private int dot_lock;

    public ChapterItem() {
    }

    public int getCompletecount() {
        return completecount;
    }

    public int getDot_count() {
        return dot_count;
    }

    public int getDot_lock() {
        return dot_lock;
    }

    public int getDot_passed() {
        return dot_passed;
    }

    public String getEdu_flag() {
        return edu_flag;
    }

    public String getEdu_id() {
        return edu_id;
    }

    public String getId() {
        return id;
    }

    public String getImprotant() {
        return improtant;
    }

    public String getName() {
        return name;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setCompletecount(int completecount) {
        this.completecount = completecount;
    }

    public void setDot_count(int dot_count) {
        this.dot_count = dot_count;
    }

    public void setDot_lock(int dot_lock) {
        this.dot_lock = dot_lock;
    }

    public void setDot_passed(int dot_passed) {
        this.dot_passed = dot_passed;
    }

    public void setEdu_flag(String edu_flag) {
        this.edu_flag = edu_flag;
    }

    public void setEdu_id(String edu_id) {
        this.edu_id = edu_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImprotant(String improtant) {
        this.improtant = improtant;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: strings and ints are written in sequence with no
        // tags, so moving one line without moving its partner in the Parcel constructor makes
        // every later read take the wrong value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.edu_id);
        dest.writeString(this.edu_flag);
        dest.writeInt(this.completecount);
        dest.writeInt(this.totalcount);
        dest.writeString(this.improtant);
        dest.writeInt(this.dot_count);
        dest.writeInt(this.dot_passed);
        dest.writeInt(this.dot_lock);
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; for example, the first
     * readInt returns completecount because it was the first int written after the four strings.
     */
    protected ChapterItem(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.edu_id = in.readString();
        this.edu_flag = in.readString();
        this.completecount = in.readInt();
        this.totalcount = in.readInt();
        this.improtant = in.readString();
        this.dot_count = in.readInt();
        this.dot_passed = in.readInt();
        this.dot_lock = in.readInt();
    }

    /**
     * The platform looks up this static CREATOR by name when unparcelling, and newArray lets it
     * size typed arrays of ChapterItem.
     */
    public static final Parcelable.Creator<ChapterItem> CREATOR = new Parcelable.Creator<ChapterItem>() {
        @Override
        public ChapterItem createFromParcel(Parcel source) {
            return new ChapterItem(source);
        }

        @Override
        public ChapterItem[] newArray(int size) {
            return new ChapterItem[size];
        }
    };
}
