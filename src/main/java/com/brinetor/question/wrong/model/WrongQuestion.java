/*
 * Read-only reply holder: a status code and one WrongQuestionItem per group on this page.
 */
package com.brinetor.question.wrong.model;

import java.util.List;

/**
 * Reply listing the user's wrong questions grouped by subject, chapter or paper, a page at a time.
 */
public class WrongQuestion {
    private int code;
    private List<WrongQuestionItem> data;

    public int getCode() {
        return code;
    }

    public List<WrongQuestionItem> getData() {
        return data;
    }
}
