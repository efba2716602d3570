/*
 * Wraps an ad list response whose data is a list of entries that each carry only an image address.
 */
package com.brinetor.column.model;

import java.util.List;

/**
 * 专栏首页广告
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

    /**
     * Returns null, not an empty list, when no data was filled in.
     */
    public List<DataItem> getData() {
        return data;
    }

    public static class DataItem {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
