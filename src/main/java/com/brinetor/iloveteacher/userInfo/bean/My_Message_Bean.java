/*
 * Message list bean with public fields: a result code, a message, the unread count as text, and a
 * list of messages. Each message carries an id, title, date, read status and sourceid. data also
 * has a getter and setter.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

/**
 * 消息列表. status of each message: "0" unread, "1" read.
 */
public class My_Message_Bean {
    public int code;
    public String msg;
    public String unreadcount;
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        public String id;
        public String title;
        public String createdate;
        public String status;
        public String sourceid;
    }
}
