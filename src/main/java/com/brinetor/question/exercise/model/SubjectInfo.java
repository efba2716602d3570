/*
 * Read-only reply holder of a status code and the subject list; Data_fragment_main_exercise_grid
 * reuses it unchanged.
 */
package com.brinetor.question.exercise.model;

import java.util.List;

/**
 * Reply listing the subjects the user can practise.
 */
public class SubjectInfo {
    private int code;
    private List<SubjectItem> data;

    public int getCode() {
        return code;
    }

    public List<SubjectItem> getData() {
        return data;
    }
}
