/*
 * Two-field record pairing a status code with a class id.
 */
package com.brinetor.course.live.bean;

public class sharecallback {

    //操作返回状态码
    public int code;

    //课程id
    public String classid;
}
