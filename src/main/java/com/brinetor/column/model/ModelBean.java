/*
 * Wraps a column's module listing: the column title, its lesson count and a list of GroupBean
 * groups, exposed through code and data getters.
 */
package com.brinetor.column.model;

import java.util.List;

/**
 * 专栏的主题和课时
 */
public class ModelBean {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String column_title;
        /**
         * Taken as sent; it is not recomputed from module_list.
         */
        private int class_num;
        private List<GroupBean> module_list;

        public String getColumn_title() {
            return column_title;
        }

        public int getClass_num() {
            return class_num;
        }

        public List<GroupBean> getModule_list() {
            return module_list;
        }
    }
}
