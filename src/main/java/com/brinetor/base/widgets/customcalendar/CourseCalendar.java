/*
 * Holds the course calendar response: a status code, a message, and data that maps each
 * "yyyy-MM-dd" day to its class items. Each item carries an id, a class name, a chapter name, and
 * begin and end times as strings.
 */
package com.brinetor.base.widgets.customcalendar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程日历接口的返回: the month's classes by day ("yyyy-MM-dd").
 */
public class CourseCalendar {

    /**
     * CalendarUtils keeps a month only when this is 200 and data is non-null.
     */
    private int code;
    private String msg;
    private HashMap<String, ArrayList<Item>> data;

    public int getCode() {
        return code;
    }

    public HashMap<String, ArrayList<Item>> getData() {
        return data;
    }

    public static class Item {
        private String classid;
        private String classname;
        private String chaptername;
        private String begintime;
        private String endtime;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public String getChaptername() {
            return chaptername;
        }

        public String getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }
    }
}
