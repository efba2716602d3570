/*
 * Response bean for the home screen. The parsed part of Data holds lists of banner, navigation,
 * message, public class and board items, plus the unread count. Three more fields, marked
 * transient, sit beside them with setters, so the same Data object also carries the rows built on
 * the client. Only those three fields can be written after parsing.
 */
package com.brinetor.iloveteacher.home.model;

import com.brinetor.iloveteacher.userInfo.bean.My_Message_Bean;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页信息. The server sends banner, navigation, messages, free classes and boards; the subject,
 * user info and message rows are set on the client before the list is built.
 */
public class HomeInfo {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BannerItem> banner;
        private ArrayList<NavigationItem> navigation;
        /**
         * The message rows reuse My_Message_Bean.Data, the same row type that the message list
         * bean holds.
         */
        private List<My_Message_Bean.Data> messages;
        /**
         * The unread count arrives as a string, not a number, so callers must parse it themselves.
         */
        private String unreadcount;
        private ArrayList<PublicClass.Item> newpubic;
        private ArrayList<BoardItem> board;
        /**
         * transient keeps these three fields out of Java serialization. They are only written
         * through the setters below.
         */
        private transient My_Message_Bean messageInfo;
        private transient UserInfoPart userInfoPart;
        private transient List<SubjectItem> subjectPart;

        public List<BannerItem> getBanner() {
            return banner;
        }

        public ArrayList<NavigationItem> getNavigation() {
            return navigation;
        }

        public List<My_Message_Bean.Data> getMessages() {
            return messages;
        }

        public String getUnreadcount() {
            return unreadcount;
        }

        public ArrayList<PublicClass.Item> getNewpubic() {
            return newpubic;
        }

        public ArrayList<BoardItem> getBoard() {
            return board;
        }

        public My_Message_Bean getMessageInfo() {
            return messageInfo;
        }

        public void setMessageInfo(My_Message_Bean messageInfo) {
            this.messageInfo = messageInfo;
        }

        public UserInfoPart getUserInfoPart() {
            return userInfoPart;
        }

        public void setUserInfoPart(UserInfoPart userInfoPart) {
            this.userInfoPart = userInfoPart;
        }

        public List<SubjectItem> getSubjectPart() {
            return subjectPart;
        }

        public void setSubjectPart(List<SubjectItem> subjectPart) {
            this.subjectPart = subjectPart;
        }
    }
}
