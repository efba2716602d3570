/*
 * Read-only reply holder of one page of questions, using the shared Question model from the
 * exercise module.
 */
package com.brinetor.question.favorite.model;

import com.brinetor.question.exercise.model.Question;

import java.util.List;

/**
 * Reply listing the favourite questions of one subject or chapter, a page at a time.
 */
public class My_save_detail_Bean {
    private List<Question> data;

    public List<Question> getData() {
        return data;
    }
}
