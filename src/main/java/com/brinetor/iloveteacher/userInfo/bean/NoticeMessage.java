/*
 * Response bean holding one MessageUnit for each notice kind. Each unit has its type, title,
 * creation date and read flag, all as strings.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

/**
 * 上课、模考、作业三类通知的最新一条, in that order.
 */
public class NoticeMessage {
    private int code;
    private List<MessageUnit> data;

    public List<MessageUnit> getData() {
        return data;
    }

    public static class MessageUnit {
        private String type;
        private String title;
        private String createdate;
        private String is_read;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getCreatedate() {
            return createdate;
        }

        public String getIs_read() {
            return is_read;
        }

        /**
         * is_read is the only field with a setter, so a unit's read flag can be changed locally
         * after parsing.
         */
        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }
    }
}
