/*
 * Public code, msg and data fields hold the response; Data holds a list of Comment, and each
 * Comment has private fields with getters plus its own list of ChaseRating entries. Stars and
 * times are strings exactly as supplied. A comment without follow-ups may carry a null list, since
 * nothing here sets a default.
 */
package com.brinetor.iloveteacher.biz.Live.Bean;

import java.util.List;

/**
 * One page of a course's comments, each with the follow-up ratings its author added later.
 */
public class CommenList {

    public int code;

    public String msg;

    public Data data;

    /**
     * Data, Comment and ChaseRating are inner, not static, classes, so each instance belongs to an
     * instance of the class that encloses it.
     */
    public class Data {

        public List<Comment> comments;

        public class Comment {

            private String nickname;
            private String headimg;
            private String content;
            private String commentstars;
            private String createtime;
            private List<ChaseRating> chase_ratings;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getContent() {
                return content;
            }

            public String getCommentstars() {
                return commentstars;
            }

            public String getCreatetime() {
                return createtime;
            }

            public List<ChaseRating> getChase_ratings() {
                return chase_ratings;
            }

            public class ChaseRating {

                private String createtime;
                private String content;

                public String getCreatetime() {
                    return createtime;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
