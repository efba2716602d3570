/*
 * Wraps a column's free-lesson listing: code and msg around Data, which holds a price label and a
 * list of DataItem lessons. Each lesson has an id, view and like counts, an author, a module title
 * and image, and a creation time.
 */
package com.brinetor.column.model;

import java.util.List;

/**
 * 专栏的免费试听课时
 */
public class ModelList {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String price_text;
        /**
         * Null rather than empty when absent; callers that show the list must handle that.
         */
        private List<DataItem> free_class;

        public String getPrice_text() {
            return price_text;
        }

        public List<DataItem> getFree_class() {
            return free_class;
        }
    }

    /**
     * Nested directly in ModelList, not in Data, so it is referred to as ModelList.DataItem.
     */
    public static class DataItem {
        /**
         * Counts default to 0 when missing.
         */
        private int id, like_num, view_num;
        private String title, author, module_title, module_img, created_time;

        public int getId() {
            return id;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getView_num() {
            return view_num;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getModule_title() {
            return module_title;
        }

        public String getModule_img() {
            return module_img;
        }

        public String getCreated_time() {
            return created_time;
        }
    }
}
