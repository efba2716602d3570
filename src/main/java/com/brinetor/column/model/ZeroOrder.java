/*
 * Holds only the code and msg returned when a free column is subscribed.
 */
package com.brinetor.column.model;

/**
 * 免费专栏订阅结果
 */
public class ZeroOrder {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
