/*
 * Holds a response with a numeric code, a message and a nested status.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

public class Message_new_bean {

    public int code;
    public String msg;

    public class Data {
        public String status;
    }

    public Data data;
}
