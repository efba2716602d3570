/*
 * Read-only holder of a reply: a status code, a message and the payload, with no setters, so no
 * code here fills it.
 */
package com.brinetor.question.exercise.model;

/**
 * Reply listing the chapters of a subject with the user's progress.
 */
public class Exercise_list {
    private int code;
    private String msg;
    private Data_exercise_list data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data_exercise_list getData() {
        return data;
    }
}
