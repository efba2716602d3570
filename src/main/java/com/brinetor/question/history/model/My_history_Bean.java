/*
 * Read-only holder of one history page. code and data are public fields with a getter only for
 * data, and each History mixes public fields with private ones behind getters.
 */
package com.brinetor.question.history.model;

import java.util.List;

/**
 * Reply listing the user's practice and exam history, a page at a time.
 */
public class My_history_Bean {
    public int code;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<History> history;

        public List<History> getHistory() {
            return history;
        }

        /**
         * One hand-in. paperid is above 0 for an exam; otherwise id names the practice.
         */
        public static class History {
            public String name;
            public String type;
            public String starttime;
            public String starttime_new;
            private String id;
            /**
             * paperid is a string, so telling an exam from a practice means parsing it: "17" is an
             * exam, "0" is not.
             */
            private String paperid;
            private String edu_flag;
            private String edu_id;
            private String chapter_flag;
            /**
             * Both counts are strings: 8 right out of 10 arrive as "8" and "10". They must be
             * parsed, with a zero total guarded, before a rate is computed.
             */
            private String totalcount;
            private String truecount;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getPaperid() {
                return paperid;
            }

            public String getEdu_flag() {
                return edu_flag;
            }

            public String getEdu_id() {
                return edu_id;
            }

            public String getChapter_flag() {
                return chapter_flag;
            }

            public String getTotalcount() {
                return totalcount;
            }

            public String getTruecount() {
                return truecount;
            }
        }
    }
}
