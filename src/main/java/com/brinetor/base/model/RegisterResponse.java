/*
 * Registration reply: code from BaseResponse and a Data holding a token, an account id and a
 * message; unlike the other replies here, it offers getCode but no getMsg.
 */
package com.brinetor.base.model;

/**
 * Reply to a registration: the new account's token and id, or the server's message.
 */
public class RegisterResponse extends BaseResponse {
    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;
        private String account_id;
        private String message;

        public String getToken() {
            return token;
        }

        public String getAccount_id() {
            return account_id;
        }

        public String getMessage() {
            return message;
        }
    }
}
