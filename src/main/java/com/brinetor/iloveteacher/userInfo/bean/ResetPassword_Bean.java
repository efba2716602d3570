/*
 * Holds an int code, a msg and a Data with token and message strings.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class ResetPassword_Bean {
    public int code;
    public Data data;
    public String msg;

    class Data {
        public String token;
        public String message;
    }
}
