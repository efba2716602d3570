/*
 * Response bean whose result code is readable. msg is parsed but has no getter.
 */
package com.brinetor.iloveteacher.userInfo.bean;

/**
 * Reply to the class-notification switch.
 */
public class OpenClass {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }
}
