/*
 * Column list reply: code and msg from BaseResponse, plus a list of DataItem, each carrying a
 * column's title and subtitle, a picture, the title of its newest class, price text and a creation
 * time.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * 专栏列表 (recommended, all, bought): each column with its latest class.
 */
public class RecommendColumn extends BaseResponse {

    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        /**
         * The id is an int, unlike the text id of RecommendArticle, and matches the int column_id
         * that ContentRouter passes on for type 6.
         */
        private int id;
        private String title;
        private String sub_title;
        private String img_mesne;
        private String newclass_title;
        /**
         * The price arrives as ready display text, not as a number to compute with.
         */
        private String price_text;
        private String created_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImg_mesne() {
            return img_mesne;
        }

        public String getNewclass_title() {
            return newclass_title;
        }

        public String getPrice_text() {
            return price_text;
        }

        public String getCreated_time() {
            return created_time;
        }
    }
}
