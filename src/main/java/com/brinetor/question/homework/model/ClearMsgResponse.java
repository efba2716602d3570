/*
 * Read-only reply holder whose only field is the status code.
 */
package com.brinetor.question.homework.model;

/**
 * Reply of marking notices as read; code 200 on success.
 */
public class ClearMsgResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
