/*
 * Result with code and message, whose data object holds one max_time value.
 */
package com.brinetor.iloveteacher.home.model;

public class ColumnNotice {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public long max_time;
    }
}
