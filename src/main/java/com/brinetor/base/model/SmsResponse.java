/*
 * Reply to an SMS request: code and msg come from BaseResponse, and the nested Data holds one
 * server message string.
 */
package com.brinetor.base.model;

/**
 * Reply whose data carries the server's message.
 */
public class SmsResponse extends BaseResponse {
    public Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
