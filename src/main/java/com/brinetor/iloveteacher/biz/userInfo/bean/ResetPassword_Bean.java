/*
 * Reply shape with a string code, a message, and a package-private Data holding token and message.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

public class ResetPassword_Bean {
    public String code;
    public String msg;
    public Data data;
    class Data{
        public String token;
        public String message;

    }
}
