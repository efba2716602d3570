/*
 * Response bean with a result code, a message and the ordered PaperId list. Each PaperId may hold
 * nested PaperId items.
 */
package com.brinetor.question.exam.model;

import java.util.List;

/**
 * Reply listing the questions of a paper in order.
 */
public class PaperIds {
    private int code;
    private String msg;
    private List<PaperId> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<PaperId> getData() {
        return data;
    }
}
