/*
 * Response model whose data is a list of Item entries, each holding one posted entry's text,
 * author name and avatar, counts and status, all as strings except the two int flags isme and
 * isliked.
 */
package com.brinetor.course.playback.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class Answers extends BaseResponse {


    public List<Item> data;

    public class Item {

        public String id;
        public String classid;
        public String content;
        public String num;
        public String created_by;
        public String created_time;
        public String official_reply;
        public String replys;
        public String likes;
        public String status;
        public int isme;
        public int isliked;
        public String created_nickname;
        public String created_headimgurl;

    }

}
