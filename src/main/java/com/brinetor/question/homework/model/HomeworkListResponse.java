/*
 * Read-only reply holder of a status code and one entry per homework.
 */
package com.brinetor.question.homework.model;

import java.util.List;

/**
 * Reply listing the homework of one class.
 */
public class HomeworkListResponse {
    private int code;
    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public List<DataItem> getData() {
        return data;
    }

    /**
     * jobstate: "0" open, "1" handed in, "2" handed in late. jobtype "3" is a homework read on
     * its detail page rather than answered.
     */
    public static class DataItem {
        private String id;
        private String jobname;
        private String createtime;
        /**
         * dendline and createtime are raw strings, shown or parsed by the caller.
         */
        private String dendline;
        /**
         * jobstate and jobtype are strings, so checks compare text such as "1", not numbers.
         */
        private String jobstate;
        private String jobtype;

        public String getId() {
            return id;
        }

        public String getJobname() {
            return jobname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getDendline() {
            return dendline;
        }

        public String getJobstate() {
            return jobstate;
        }

        public String getJobtype() {
            return jobtype;
        }
    }
}
