/*
 * Holds a response's status code, message, and nested data message.
 */
package com.brinetor.question.wrong.model;

public class DeleteWrongResponse {
    public int code;
    public Data data;
    public String msg;

    public class Data {
        public String message;
    }
}
