/*
 * Declares storage operations for saving completion and chapter exercise records and for resetting
 * them.
 */
package com.brinetor.question.exercise;

public interface ExerciseRecordStore {

    void saveCompletion(String eduId, String areaCode);

    void saveChapterRecord(String eduId, final String eduFlag, final String count);

    void reset();

}
