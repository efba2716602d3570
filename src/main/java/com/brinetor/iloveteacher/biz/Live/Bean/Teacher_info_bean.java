package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * Envelope for the class-list response that loadClasses parses.
 */
public class Teacher_info_bean {
    public int code;
    public Teacher_info_bean$Data data;
    public String msg;

}
