/*
 * Serializable group of Class_list lessons, with counts, a title, an image, an author array and a
 * checked flag. class_list is public and is also exposed through accessors, and getChildrenCount
 * reads its size directly.
 */
package com.brinetor.column.model;

import java.io.Serializable;
import java.util.List;

/**
 * @des 主题
 */

public class GroupBean implements Serializable {
    /**
     * class_num is stored separately and is not derived from class_list, so it can differ from
     * getChildrenCount.
     */
    private int id, class_num, view_num, like_num;
    public List<Class_list> class_list;
    private String module_title, module_img;
    private boolean isChecked;
    private String[] author;

    public String[] getAuthor() {
        return author;
    }

    public void setAuthor(String[] author) {
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClass_num() {
        return class_num;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getModule_title() {
        return module_title;
    }

    public void setModule_title(String module_title) {
        this.module_title = module_title;
    }

    public String getModule_img() {
        return module_img;
    }

    public void setModule_img(String module_img) {
        this.module_img = module_img;
    }

    /**
     * Returns the stored list itself, so edits made through it change this group.
     */
    public List<Class_list> getClass_list() {
        return class_list;
    }

    public void setClass_list(List<Class_list> class_list) {
        this.class_list = class_list;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Flips only this group's flag and leaves each lesson's own isChecked value unchanged.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * class_list must be set first, because a null list makes size() throw NullPointerException.
     */
    public int getChildrenCount() {
        return class_list.size();
    }

}
