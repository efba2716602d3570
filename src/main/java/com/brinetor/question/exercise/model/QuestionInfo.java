/*
 * Sorting uses only errorRate while equality uses only id and type, so two questions with the same
 * rate compare as 0 without being equal.
 */
package com.brinetor.question.exercise.model;

/**
 * A question of the analysis pager with its global error rate in percent. Ordered by error rate;
 * equal when id and type are equal.
 */
public class QuestionInfo implements Comparable<QuestionInfo> {
    private String questionId;
    private String type;
    private int errorRate;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }

    @Override
    public int compareTo(QuestionInfo other) {
        // Ascending: rates 30 and 45 give a negative result, so a sort puts the 30 percent
        // question first.
        return Integer.compare(errorRate, other.errorRate);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QuestionInfo)) {
            return false;
        }
        QuestionInfo other = (QuestionInfo) o;
        // String.valueOf turns a null field into "null", so two null ids match and no
        // NullPointerException is thrown.
        return String.valueOf(questionId).equals(String.valueOf(other.questionId))
                && String.valueOf(type).equals(String.valueOf(other.type));
    }

    @Override
    public int hashCode() {
        // Built from the same two strings as equals, so equal objects hash alike.
        return String.valueOf(questionId).hashCode() * 31 + String.valueOf(type).hashCode();
    }
}
