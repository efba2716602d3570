/*
 * Serializable comment record whose reply_list holds further CommentItemModel entries, forming a
 * reply tree, alongside like users, images and counters that are mostly strings.
 */
package com.brinetor.column.model;

import com.brinetor.base.model.CommentBackBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentItemModel implements Serializable {
    public String id;
    public String cid;
    public String article_id;
    public String class_id;
    public String status;
    public String created_by;
    public String created_name;
    public String author;
    public String content;
    public String created_time;
    public int updated_by;
    public int sort;
    public String reply_id;
    public String reply_type;
    public int isliked;
    public String like_num;
    public String reply_name;
    public String reply_time;
    public String reply_num;
    /**
     * reply_list has the same type as its parent, so replies can nest to any depth, and it stays
     * null until assigned.
     */
    public ArrayList<CommentItemModel> reply_list;

    public List<LikeUser> like_users;

    public int is_mine;
    public String class_title;
    public int comment_id;
    public int touid;

    public List<CommentBackBean.ImageItem> images;//图片

    public int updated_time;
    public String created_headimgurl;//" 头像",

    /**
     * Equality is by id only, so List contains or remove on like_users matches an entry with the
     * same id, whatever its nk.
     */
    public static class LikeUser implements Serializable {

        @Override
        public boolean equals(Object obj) {
            // Returns false for a null argument or for any object that is not a LikeUser.
            if (obj != null && obj instanceof LikeUser) {
                LikeUser likeUser = (LikeUser) obj;
                return likeUser.id.equals(id);
            }
            return false;
        }

        public String id;
        public String nk;
    }

    public double score;//" 星级",
}
