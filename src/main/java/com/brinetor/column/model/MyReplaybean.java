/*
 * Holds a code, a message and a list of Data replies; each Data nests a My_comment that carries a
 * content string and an id.
 */
package com.brinetor.column.model;

import java.util.List;

/**
 * Des 我的回复
 */
public class MyReplaybean {

    public int code;
    public String msg;
    public List<Data> data;


    /**
     * Data is a non-static inner class, so each instance needs an enclosing MyReplaybean.
     */
    public class Data {
        public int id;
        public String article_id;
        public String class_id;
        public String cid;
        public My_comment my_comment;
        public String content;
        public int isliked;
        public String like_num;
        public int is_mine;
        public String created_time;
        public String created_name;

        public class My_comment {
            public String content;
            public String id;
        }
    }
}
