/*
 * Receives a question's ids, videoThumbUrl and isFree for its analysis.
 */
package com.brinetor.question.exercise.base;

public interface QuestionAnalysisCallback {
    void onAnalysisReady(String questionId, String itemId, String videoThumbUrl, String isFree);
}
