/*
 * Carries a code, a message and Data holding comment_num text and like_status.
 */
package com.brinetor.column.model;

public class ArticleInfo {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String comment_num;
        public int like_status;
    }
}
