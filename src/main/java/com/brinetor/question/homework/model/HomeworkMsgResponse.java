/*
 * Read-only reply holder of one entry per notice; classname, createtime and content are raw
 * strings.
 */
package com.brinetor.question.homework.model;

import java.util.List;

/**
 * Reply listing the homework notices of the student's classes.
 */
public class HomeworkMsgResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String classname;
        private String createtime;
        /**
         * The notice text exactly as received, with no formatting applied here.
         */
        private String content;

        public String getClassname() {
            return classname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }
    }
}
