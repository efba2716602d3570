/*
 * Read-only reply holder; the ids are reached through getData().getIds(), and data must be
 * non-null before that second call.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.question.exam.model.PaperId;

import java.util.List;

/**
 * Reply listing the subjective questions of a subject or chapter.
 */
public class SubjectiveQuestionIds {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Reuses PaperId from the exam module.
         */
        private List<PaperId> ids;

        public List<PaperId> getIds() {
            return ids;
        }
    }
}
