/*
 * Holds one update time as a long, read and written through accessors.
 */
package com.brinetor.iloveteacher.home.model;

public class PracticePart{
    //更新时间
    private long upd_date;

    public long getUpd_date() {
        return upd_date;
    }

    public void setUpd_date(long upd_date) {
        this.upd_date = upd_date;
    }

}
