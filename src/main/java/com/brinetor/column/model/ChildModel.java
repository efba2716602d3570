/*
 * Represents one selectable audio row: it carries audio metadata like AudioInfo, plus a checked
 * state and the isend and lastPosition strings, and it is Parcelable. The three-argument
 * constructor sets id, audioName and author and clears the check, and toggle and setChecked change
 * it afterwards. writeToParcel and the protected Parcel constructor share one field order, and
 * CREATOR connects them for Android.
 */
package com.brinetor.column.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频信息
 */
public class ChildModel implements Parcelable {

    /**
     * audioid, isend, columnimgpath, modelimgpath and userphone have no accessors here, so inside
     * this class only unparceling sets them.
     */
    private int id, column_id, audioid, module_id;
    private String isend, audioName, author, size, time_long, module_name, column_name, isLocal, lastPosition,
            columnimgpath, modelimgpath, source_path, path, userphone;
    private boolean isChecked;

    /**
     * Starts unchecked; all other fields stay null or 0 until a setter fills them.
     */
    public ChildModel(int id, String audioName, String author) {
        this.id = id;
        this.audioName = audioName;
        this.author = author;
        isChecked = false;
    }

    /**
     * getFullname, getUsername and getUserid are aliases that return audioName, author and id.
     */
    public String getFullname() {
        return audioName;
    }

    public String getUsername() {
        return author;
    }

    /**
     * Returns the same field as isChecked().
     */
    public boolean getChecked() {
        return isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Inverts the checked state, so two calls restore it.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    public int getUserid() {
        return id;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getTime_long() {
        return time_long;
    }

    public void setTime_long(String time_long) {
        this.time_long = time_long;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getModule_name() {
        return module_name;
    }

    public void setModule_name(String module_name) {
        this.module_name = module_name;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public int getColumn_id() {
        return column_id;
    }

    public void setColumn_id(int column_id) {
        this.column_id = column_id;
    }

    public int getModule_id() {
        return module_id;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSource_path() {
        return source_path;
    }

    public void setSource_path(String source_path) {
        this.source_path = source_path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Leaves isChecked false and every reference null.
     */
    public ChildModel() {
    }

    /**
     * Reads all nineteen values in writeToParcel's order, and any nonzero byte for isChecked
     * becomes true.
     */
    protected ChildModel(Parcel in) {
        id = in.readInt();
        isChecked = in.readByte() != 0;
        audioName = in.readString();
        time_long = in.readString();
        size = in.readString();
        lastPosition = in.readString();
        isLocal = in.readString();
        author = in.readString();
        column_id = in.readInt();
        column_name = in.readString();
        module_id = in.readInt();
        module_name = in.readString();
        source_path = in.readString();
        path = in.readString();
        audioid = in.readInt();
        isend = in.readString();
        userphone = in.readString();
        columnimgpath = in.readString();
        modelimgpath = in.readString();
    }

    /**
     * Android rebuilds rows through createFromParcel, which calls the protected Parcel
     * constructor; newArray allocates an empty array of the given size.
     */
    public static final Creator<ChildModel> CREATOR = new Creator<ChildModel>() {
        @Override
        public ChildModel createFromParcel(Parcel in) {
            return new ChildModel(in);
        }

        @Override
        public ChildModel[] newArray(int size) {
            return new ChildModel[size];
        }
    };

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, so keep it identical to the Parcel constructor;
        // isChecked is written as byte 1 or 0.
        dest.writeInt(id);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(audioName);
        dest.writeString(time_long);
        dest.writeString(size);
        dest.writeString(lastPosition);
        dest.writeString(isLocal);
        dest.writeString(author);
        dest.writeInt(column_id);
        dest.writeString(column_name);
        dest.writeInt(module_id);
        dest.writeString(module_name);
        dest.writeString(source_path);
        dest.writeString(path);
        dest.writeInt(audioid);
        dest.writeString(isend);
        dest.writeString(userphone);
        dest.writeString(columnimgpath);
        dest.writeString(modelimgpath);
    }

    /**
     * lastPosition is kept as a String and is written to the parcel, so it travels with the row.
     */
    public String getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }
}
