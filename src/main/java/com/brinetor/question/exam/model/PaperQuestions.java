/*
 * Response bean that pairs a result code with a plain array of Question objects rather than a
 * list.
 */
package com.brinetor.question.exam.model;

import com.brinetor.question.exercise.model.Question;

/**
 * Reply holding the full questions for a list of ids.
 */
public class PaperQuestions {
    private int code;
    private Question[] data;

    public int getCode() {
        return code;
    }

    public Question[] getData() {
        return data;
    }
}
