/*
 * Response bean of a carousel ad request. It holds a result code, a message and a list of items,
 * each with an id, type, title, image address and target url as strings, all read through getters.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.List;

/**
 * 专栏首页轮播广告.
 */
public class ColumnAd {
    private int code;
    private String msg;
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
        private String id;
        private String type;
        private String title;
        private String img;
        private String url;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
