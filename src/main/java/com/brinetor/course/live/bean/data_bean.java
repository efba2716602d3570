/*
 * Carries code and msg plus a Data object holding only a string id.
 */
package com.brinetor.course.live.bean;

public class data_bean {

    public int code;
    public String msg;
    public Data data;

    public class Data {

        public String id;
    }
}
