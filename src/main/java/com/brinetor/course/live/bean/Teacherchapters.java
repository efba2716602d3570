/*
 * Holds one page of a teacher's past lessons: a status code, a message and Item rows with a class
 * name and a begin time, both plain strings with getters only. An unset list stays null, so
 * callers check getData before looping.
 */
package com.brinetor.course.live.bean;

import java.util.List;

/**
 * 老师的历史授课（分页）
 */
public class Teacherchapters {
    private int code;
    private String msg;
    private List<Item> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        private String classname;
        private String begintime;

        public String getClassname() {
            return classname;
        }

        public String getBegintime() {
            return begintime;
        }
    }
}
