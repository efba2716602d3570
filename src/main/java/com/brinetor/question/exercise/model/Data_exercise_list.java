/*
 * Groups a chapter list with totals and a recommendation block into one result object, mixing
 * private fields reached through accessors with public fields read directly.
 */
package com.brinetor.question.exercise.model;

import java.util.List;

public class Data_exercise_list {

    private int total;
    private int num;
    private int paiming;
    private int ticount;
    private List<ChapterItem> fs;
    /**
     * practicecount and recommend have no accessors, so callers use the fields directly.
     */
    public int practicecount;
    public RecommendClass recommend;
    /**
     * RecommendClass is a non-static inner class, so each instance is tied to an enclosing
     * Data_exercise_list.
     */
    public class RecommendClass{
        public int sourceid;
        public String newbanner;
        public int type;
        public int viewtype;
    }

    public int getPaiming() {
        return paiming;
    }

    public int getTicount() {
        return ticount;
    }

    public void setPaiming(int paiming) {
        this.paiming = paiming;
    }

    public void setTicount(int ticount) {
        this.ticount = ticount;
    }

    public int getNum() {
        return num;
    }



    public List<ChapterItem> getFs() {
        return fs;
    }

    public int getTotal() {
        return total;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setFs(List<ChapterItem> fs) {
        this.fs = fs;
    }

    public void setTotal(int total){
        this.total = total;
    }


}
