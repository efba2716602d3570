/*
 * Read-only group entry: which of edu_flag, edu_id and paperid is filled tells what kind of group
 * it is, and questions holds its wrong questions.
 */
package com.brinetor.question.wrong.model;

import com.brinetor.question.exercise.model.Question;

import java.util.List;

/**
 * One group of wrong questions: a subject or chapter (edu_flag, edu_id) or a paper (paperid).
 */
public class WrongQuestionItem {
    private String name;
    /**
     * count is a string, so it must be parsed before any arithmetic.
     */
    private String count;
    private String edu_flag;
    private String edu_id;
    private String paperid;
    private List<Question> questions;

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    public String getEdu_flag() {
        return edu_flag;
    }

    public String getEdu_id() {
        return edu_id;
    }

    public String getPaperid() {
        return paperid;
    }

    public List<Question> getQuestions() {
        return questions;
    }
}
