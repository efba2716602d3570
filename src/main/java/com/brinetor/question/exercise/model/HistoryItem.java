/*
 * Records one answer to a question, or to a sub-item of it, using the string codes held in the
 * constants below. A new entry starts unanswered and wrong. Only setAnswer and setResult change
 * what isDone and isRight report.
 */
package com.brinetor.question.exercise.model;

import java.util.ArrayList;
import java.util.List;

public class HistoryItem {

    /**
     * Several codes share values: NoItem and NotObjective are both "0", and IsObjective and
     * IsRight are both "1", so the codes cannot be told apart by value alone.
     */
    public static final String NoItem = "0";
    public static final String NotObjective = "0";
    public static final String IsObjective = "1";
    public static final String IsRight = "1";
    public static final String DoneSubjective = "done";
    public static final String DefaultUserAnswer = "default";
    public static final String IsWrong = "2";



    public boolean isDone() {
        // The answer counts as done as soon as it differs from the default marker; for example, an
        // empty string answer makes this true.
        return !answer.equals(DefaultUserAnswer);
    }

    public boolean isRight() {
        // Only the exact string "1" counts as right; the default "2" and any other value return
        // false.
        return result.equals(IsRight);
    }

    private boolean isSubmit;

    private String  questionid;
    private String  questionitemid = NoItem;
    private String answer = DefaultUserAnswer;
    private String result = IsWrong;
    private String objective = NotObjective;
    private int    orders;
    /**
     * Each instance starts with its own empty list of child entries rather than null.
     */
    private List<HistoryItem> items = new ArrayList<>();

    public HistoryItem(String questionid) {
        this.questionid = questionid;
    }

    public HistoryItem(String questionid, String questionitemid) {
        this.questionid = questionid;
        this.questionitemid = questionitemid;
    }


    public String getAnswer() {
        return answer;
    }

    public List<HistoryItem> getItems() {
        return items;
    }

    public String getObjective() {
        return objective;
    }

    public int getOrders() {
        return orders;
    }

    public String getQuestionid() {
        return questionid;
    }

    public String getQuestionitemid() {
        return questionitemid;
    }

    public String getResult() {
        return result;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setItems(List<HistoryItem> items) {
        this.items = items;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public void setOrders(int orders) {
        this.orders = orders;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public void setQuestionitemid(String questionitemid) {
        this.questionitemid = questionitemid;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }
}
