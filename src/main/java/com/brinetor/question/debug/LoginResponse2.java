/*
 * Holds a login reply: a numeric code, a message and a UserInfo payload. MainActivity checks only
 * the payload for null and reads its token.
 */
package com.brinetor.question.debug;

public class LoginResponse2 {

    private int code;
    private String msg;
    private UserInfo data;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
