/*
 * Serializable flat record of one reply, with ids, text, like and reply counts and creator fields;
 * unlike CommentItemModel, touid and updated_by are strings, and it holds no nested list.
 */
package com.brinetor.column.model;

import java.io.Serializable;

public class CommentReplyBean implements Serializable {
    public String id;
    public String cid;
    public String class_id;
    public String content;
    public String author;
    public String touid;
    public String updated_by;
    public String updated_time;
    public String reply;
    public String status;
    public String reply_id;
    public String reply_type;
    public int isliked;
    public String like_num;
    public String reply_name;
    public String reply_time;
    public String reply_num;
    public int is_mine;
    public String created_by;
    public String created_name;
    public String created_time;
}
