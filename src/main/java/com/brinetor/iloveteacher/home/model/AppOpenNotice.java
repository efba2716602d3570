/*
 * Response bean for the notices fetched when the app opens. msg has no getter, so readers see only
 * the code and the data list.
 */
package com.brinetor.iloveteacher.home.model;

import java.util.List;

/**
 * 应用打开时的通知弹窗: code, msg and the list of notices.
 */
public class AppOpenNotice {
    private int code;
    private String msg;
    private List<DataItem> data;

    public int getCode() {
        return code;
    }

    public List<DataItem> getData() {
        return data;
    }

    /**
     * Each item carries an id, a type string and a web address, all read only through getters.
     */
    public static class DataItem {
        private String id;
        private String type; // 5 == 网页弹窗
        private String weburl;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getWeburl() {
            return weburl;
        }
    }
}
