/*
 * Response bean nested three levels deep. The reply's data holds mokaomessage, which carries the
 * title, subject, times, scores and notes strings.
 */
package com.brinetor.question.exam.model;

/**
 * Reply of the exam description request: the exam-room notes shown on the first exam page.
 */
public class ExamDescription {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ShuoMingMsg mokaomessage;

        public ShuoMingMsg getMokaomessage() {
            return mokaomessage;
        }

        /**
         * Read-only: all five fields have getters and no setters.
         */
        public static class ShuoMingMsg {
            private String title;
            private String subject;
            /**
             * times and scores are strings, so any arithmetic on them needs parsing first.
             */
            private String times;
            private String scores;
            private String notes;

            public String getTitle() {
                return title;
            }

            public String getSubject() {
                return subject;
            }

            public String getTimes() {
                return times;
            }

            public String getScores() {
                return scores;
            }

            public String getNotes() {
                return notes;
            }
        }
    }
}
