/*
 * Serializable, read-only bean holding the id, questionid, answer and result strings, a
 * ResultDataQuestionsItemGlbstats object, and a list of the same type for sub-items.
 */
package com.brinetor.question.exam.model;

import java.io.Serializable;
import java.util.List;

/**
 * One answered question of a result: the answer given, its result code and the global stats.
 * Series questions list their sub-items.
 */
public class ResultDataQuestionsItem implements Serializable {
    private String id;
    private String questionid;
    private String answer;
    /**
     * result is text, so its codes are compared as strings, not numbers.
     */
    private String result;
    private ResultDataQuestionsItemGlbstats glbstats;
    /**
     * A nested item is the same class, so it can carry its own answer, result and glbstats.
     */
    private List<ResultDataQuestionsItem> items;

    public String getId() {
        return id;
    }

    public String getQuestionid() {
        return questionid;
    }

    public String getAnswer() {
        return answer;
    }

    public String getResult() {
        return result;
    }

    public ResultDataQuestionsItemGlbstats getGlbstats() {
        return glbstats;
    }

    public List<ResultDataQuestionsItem> getItems() {
        return items;
    }
}
