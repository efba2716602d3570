/*
 * Read-only reply holder of a status code and one entry per class.
 */
package com.brinetor.question.homework.model;

import java.util.List;

/**
 * Reply listing the classes the student belongs to, with each class's homework state.
 */
public class ClassListResponse {
    private int code;
    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public List<DataItem> getData() {
        return data;
    }

    /**
     * state: 0 no homework, 1 all handed in, 2 homework due by time.
     */
    public static class DataItem {
        private String classid;
        private String classname;
        private int count;
        /**
         * state is an int compared against 0, 1 and 2, not a string like the homework list's
         * jobstate.
         */
        private int state;
        /**
         * time is a raw string and only meaningful together with state 2.
         */
        private String time;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public int getCount() {
            return count;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }
    }
}
