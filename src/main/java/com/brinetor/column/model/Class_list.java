/*
 * Serializable record for one lesson, holding descriptive text, counters, download state and a
 * checked flag used for selection. Most members are plain accessors, but getSource_path derives a
 * bare file name from the stored path, so the value you set is not the value you read back.
 * isChecked, getChecked and toggle all work on one boolean, which starts false.
 */
package com.brinetor.column.model;

import java.io.Serializable;

/**
 * 课程类
 */
public class Class_list implements Serializable {

    /**
     * module_id is a String here, while AudioInfo, ChildModel and ColumnModel use an int, so the
     * value has to be converted when copying between them.
     */
    private String author, size, time_long, created_time,
            column_name, module_name, module_id, source_path, real_path, isLocal, savepath, lastPosition, title, isend,
            module_img, columnimgpath, userphone;
    /**
     * All counters default to 0 and change only through their setters; nothing in this class
     * adjusts them.
     */
    private int id, comment_num, column_id, status, type, downloadid, view_num, like_num;
    /**
     * progress is a float with no range check, so any value passed in is kept as given.
     */
    private float progress;
    private boolean isChecked;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getDownloadid() {
        return downloadid;
    }

    public void setDownloadid(int downloadid) {
        this.downloadid = downloadid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the same value as isChecked(); both read one field.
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
     * Inverts the selection, so two calls restore the original state.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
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

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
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

    public String getModule_id() {
        return module_id;
    }

    public void setModule_id(String module_id) {
        this.module_id = module_id;
    }

    public String getReal_path() {
        return real_path;
    }

    public void setReal_path(String real_path) {
        this.real_path = real_path;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // 返回源路径中的文件名（不含扩展名），出错时返回空串
    public String getSource_path() {
        // For example, "/a/b/lesson.mp3" becomes "lesson.mp3" after the last slash, then "lesson"
        // before the first dot. With no slash, lastIndexOf gives -1, so the whole string is kept.
        // With several dots, only the text before the first dot is returned, so "x.part.mp3"
        // yields "x".
        try {
            String fileName = this.source_path.substring(source_path.lastIndexOf("/") + 1);
            // If the name has no dot, indexOf gives -1 and substring throws, so the catch returns
            // an empty string; a null source_path ends in the same catch.
            return fileName.substring(0, fileName.indexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the raw path; the getter above returns only a name derived from it, never this string
     * itself.
     */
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

    public String getIsend() {
        return isend;
    }

    public void setIsend(String isend) {
        this.isend = isend;
    }

    public String getSavepath() {
        return savepath;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

}
