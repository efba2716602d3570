/*
 * Plain mutable holder for one audio entry, with the same fields as AudioInfo plus a Long i_d and
 * an int id, and no serialization support. It can be built empty and filled by setters, or built
 * in one call through the full constructor, whose parameters after id follow AudioInfo's parcel
 * order.
 */
package com.brinetor.column.model;

public class ColumnModel {
    /**
     * i_d is a boxed Long, so it can be null, unlike the primitive id below.
     */
    private Long i_d;
    private int id;
    private String audioName;
    private String time_long;
    private String size;
    private String isLocal;
    /**
     * With the no-arg constructor, these strings default to null and the ints to 0.
     */
    private String author, module_name, path, source_path, module_img, userphone, columnimgpath, create_time;
    private int module_id, column_id, audioid;
    private String column_name;

    /**
     * Leaves every field at its default, so setters must fill the fields a caller needs.
     */
    public ColumnModel() {

    }

    /**
     * Eighteen positional arguments with many adjacent Strings: swapping two of them still
     * compiles but stores each value in the wrong field, so match the order audioName, time_long,
     * size, isLocal, author, column_id, column_name, module_id, module_name, source_path, path,
     * audioid, userphone, columnimgpath, module_img, create_time exactly.
     */
    public ColumnModel(Long i_d, int id, String audioName, String time_long, String size, String isLocal, String author, int column_id, String column_name, int module_id,
                       String module_name, String source_path, String path, int audioid, String userphone, String columnimgpath, String module_img, String create_time) {
        // Assigns each argument to the field of the same name with no checks, so null strings and
        // a null i_d are kept as given.
        this.i_d = i_d;
        this.id = id;
        this.audioName = audioName;
        this.time_long = time_long;
        this.size = size;
        this.isLocal = isLocal;
        this.author = author;
        this.column_id = column_id;
        this.column_name = column_name;
        this.module_id = module_id;
        this.module_name = module_name;
        this.source_path = source_path;
        this.path = path;
        this.audioid = audioid;
        this.userphone = userphone;
        this.columnimgpath = columnimgpath;
        this.module_img = module_img;
        this.create_time = create_time;
    }

    /**
     * Returns null when i_d was never set or was passed as null, and unboxing that result into a
     * long would throw NullPointerException.
     */
    public Long getI_d() {
        return i_d;
    }

    public void setI_d(Long i_d) {
        this.i_d = i_d;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public int getAudioid() {
        return audioid;
    }

    public void setAudioid(int audioid) {
        this.audioid = audioid;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
