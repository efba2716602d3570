/*
 * Article list reply: code and msg from BaseResponse, plus a list of DataItem, each holding an id,
 * a title, a link and a creation time.
 */
package com.brinetor.base.model;

import java.util.List;

/**
 * 资讯列表 (recommended and all articles).
 */
public class RecommendArticle extends BaseResponse {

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

    /**
     * Every field is text, including id and created_time, so callers must parse them wherever they
     * need numbers or dates.
     */
    public static class DataItem {
        private String id;
        private String title;
        private String url;
        private String created_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getCreated_time() {
            return created_time;
        }
    }
}
