/*
 * Holds a reply call's code and msg, with data nesting the created comment, its author and reply
 * fields and any attached images.
 */
package com.brinetor.base.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Des: 回复回来的回调实体类
 */
public class CommentBackBean {

    public int code;
    public String msg;
    public Data data;


    public class Data {

        public Comment comment;

        public class Comment {

            public double score;
            public int comment_id;
            public int cid;
            public int class_id;
            public int touid;
            public String content;
            public int reply_id;
            public String reply_name;
            public String article_id;
            public int updated_time;
            public int updated_by;
            public int created_by;
            public String created_name;
            public String created_headimgurl;
            public int reply_type;
            public String created_time;
            public int sort;
            public Long author;
            /**
             * Each image gives ori and lt strings and a width w.
             */
            public List<ImageItem> images;

        }
    }

    /**
     * Inner, not static, so creating one with new needs an enclosing CommentBackBean instance.
     */
    public class ImageItem implements Serializable{
        public String ori;
        public String lt;
        public int w;
    }
}
