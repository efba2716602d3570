/*
 * Serializable comment on an article: author, content, like count, the isliked and isme flags, and
 * a nested reply_content.
 */
package com.brinetor.iloveteacher.home.model;

import java.io.Serializable;

public class SituationCommentItem implements Serializable {
    public String id;
    public String created_time;
    public String num;
    public String status; // 1
    public String likes; // 1
    public String content;
    public String article_id; // 128
    public String created_by;
    public String created_headimgurl;
    public String created_nickname;
    public int isliked; // 0或1， 是否点赞
    public int isme; // 0或1，是否是我发布的
    public ReplyContent reply_content;
    public String comment_id; // 评论消息的原始id
    public String replys;

    /**
     * Must be Serializable because the Serializable comment item holds it in reply_content; as a
     * non-static inner class it also carries a reference to that enclosing item.
     */
    public class ReplyContent implements Serializable {
        public String id;
        public String num;
        public String content;
        public String created_by;
        public String created_nickname;
    }

}
