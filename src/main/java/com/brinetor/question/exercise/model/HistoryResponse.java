/*
 * Read-only holder; getHistory hands back the stored array itself, so changes to it are seen by
 * every later caller.
 */
package com.brinetor.question.exercise.model;

/**
 * Reply holding the questions of an earlier practice, to do them again.
 */
public class HistoryResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Question[] history;

        public Question[] getHistory() {
            return history;
        }
    }
}
