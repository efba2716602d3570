/*
 * Read-only reply holder of a status code and one page of recommended questions in the shared
 * Question model.
 */
package com.brinetor.question.wrong.model;

import com.brinetor.question.exercise.model.Question;

import java.util.List;

/**
 * Reply listing the wrong questions recommended to the user, a page at a time.
 */
public class WrongRecommend {
    private int code;
    private List<Question> data;

    public int getCode() {
        return code;
    }

    public List<Question> getData() {
        return data;
    }
}
