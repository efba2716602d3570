/*
 * Holds one subject's identifiers, counts, image address and flags in private fields, each reached
 * through a plain getter and setter with no checks.
 */
package com.brinetor.question.exercise.model;

public class SubjectItem {
    /**
     * id, name, totality, comlpate, edu_flag and imgurl use the same names as
     * NewQuestionList.Item; edu_flag is an int in both but a String in ChapterItem and
     * TestPointListItem.
     */
    private String id;
    private String name;
    private int totality;
    private int dyntype;
    private int comlpate;
    /**
     * hidechapter and dyntype are stored as raw ints and are not interpreted anywhere in this
     * class.
     */
    private int hidechapter;
    private String imgurl;
    private int edu_flag;
    /**
     * dot_count and dot_lock stay 0 until set.
     */
    private int dot_count;
    private int dot_lock;

    public int getDot_lock() {
        return dot_lock;
    }

    public void setDot_lock(int dot_lock) {
        this.dot_lock = dot_lock;
    }

    public int getDot_count() {
        return dot_count;
    }

    public void setDot_count(int dot_count) {
        this.dot_count = dot_count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotality() {
        return totality;
    }

    public int getComlpate() {
        return comlpate;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getDyntype() {
        return dyntype;
    }

    public int getHidechapter() {
        return hidechapter;
    }

    public int getEdu_flag() {
        return edu_flag;
    }

    public void setHidechapter(int hidechapter) {
        this.hidechapter = hidechapter;
    }

    public void setDyntype(int dyntype) {
        this.dyntype = dyntype;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotality(int totality) {
        this.totality = totality;
    }

    public void setComlpate(int comlpate) {
        this.comlpate = comlpate;
    }

    public void setEdu_flag(int edu_flag) {
        this.edu_flag = edu_flag;
    }
}
