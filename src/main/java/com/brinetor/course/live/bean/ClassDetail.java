/*
 * Wraps one public url string and nothing else.
 */
package com.brinetor.course.live.bean;

/**
 * 课程详情url
 */
public class ClassDetail {
    public String url;
}
