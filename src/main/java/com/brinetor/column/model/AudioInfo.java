/*
 * Holds one audio entry's names, sizes, paths and ids, and moves it between Android components as
 * a Parcelable. writeToParcel flattens all sixteen fields into the Parcel, and CREATOR rebuilds an
 * object through the Parcel constructor, which reads them back in the same order. Getters and
 * setters give plain field access, and toString prints only the name, the id, the local marker and
 * the two paths.
 */
package com.brinetor.column.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频信息
 */
public class AudioInfo implements Parcelable {

    /**
     * writeToParcel writes every field here and the Parcel constructor reads every one back, so a
     * new field has to be added to both at the same position.
     */
    private String column_name, author, size, time_long, audioName, module_name, path, source_path,
            module_img, userphone, isLocal, create_time, columnimgpath;
    /**
     * With the no-arg constructor, ints start at 0 and strings at null; Parcel.writeString accepts
     * null, and readString returns it as null.
     */
    private int module_id, column_id, audioid;

    /**
     * Keeps every default, so callers fill the fields through the setters before parceling.
     */
    public AudioInfo() {

    }

    // 必须按照如下的准确列表重写该方法。
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values, strings and ints mixed, in the exact sequence the Parcel constructor
        // reads them; swapping two lines on only one side shifts every later read into the wrong
        // slot.
        dest.writeString(audioName);
        dest.writeString(time_long);
        dest.writeString(size);
        dest.writeString(isLocal);
        dest.writeString(author);
        dest.writeInt(column_id);
        dest.writeString(column_name);
        dest.writeInt(module_id);
        dest.writeString(module_name);
        dest.writeString(source_path);
        dest.writeString(path);
        dest.writeInt(audioid);
        dest.writeString(userphone);
        dest.writeString(columnimgpath);
        dest.writeString(module_img);
        dest.writeString(create_time);
    }

    /**
     * Android calls createFromParcel to rebuild an object, and it delegates to the Parcel
     * constructor; newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {

        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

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

    public String getModule_img() {
        return module_img;
    }

    public void setModule_img(String module_img) {
        this.module_img = module_img;
    }

    public int getAudioid() {
        return audioid;
    }

    public void setAudioid(int audioid) {
        this.audioid = audioid;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getColumnimgpath() {
        return columnimgpath;
    }

    public void setColumnimgpath(String columnimgpath) {
        this.columnimgpath = columnimgpath;
    }

    public String getCreate_time() { return create_time; }

    public void setCreate_time(String create_time) { this.create_time = create_time;  }

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Covers only five fields, so two entries that differ elsewhere print alike.
        return "  audioName= " + audioName + "   audioid= " + audioid + "   isLocal= " + isLocal + "   source_path= " + source_path + "   path= " + path;
    }

    /**
     * Reads five strings, then an int, a string, an int, three strings, an int and four strings,
     * matching writeToParcel value for value.
     */
    public AudioInfo(Parcel in) {
        audioName = in.readString();
        time_long = in.readString();
        size = in.readString();
        isLocal = in.readString();
        author = in.readString();
        column_id = in.readInt();
        column_name = in.readString();
        module_id = in.readInt();
        module_name = in.readString();
        source_path = in.readString();
        path = in.readString();
        audioid = in.readInt();
        userphone = in.readString();
        columnimgpath = in.readString();
        module_img = in.readString();
        create_time = in.readString();
    }

}
