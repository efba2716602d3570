/*
 * Login reply envelope: code and msg from BaseResponse, with the account kept in the public data
 * field that getData also returns.
 */
package com.brinetor.base.model;

/**
 * Reply to a login: the account in data, or the server's message.
 */
public class LoginResponse extends BaseResponse {
    public LoginResponseData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginResponseData getData() {
        return data;
    }
}
