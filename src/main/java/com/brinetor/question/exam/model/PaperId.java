/*
 * Recursive bean: a question's id, questionid, type and int score, with more items of the same
 * type nested under items.
 */
package com.brinetor.question.exam.model;

import java.util.List;

/**
 * One question of a paper: its id, type and score. Series questions carry their sub-items, whose
 * questionid names the series question.
 */
public class PaperId {
    private String id;
    private String questionid;
    private String type;
    private int score;
    private List<PaperId> items;

    public String getId() {
        return id;
    }

    /**
     * id is the only field with a setter, so it can be rewritten after parsing.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionid() {
        return questionid;
    }

    public String getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public List<PaperId> getItems() {
        return items;
    }
}
