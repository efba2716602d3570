/*
 * Carries a record result. data bundles global and per-user statistics lists, honors, an exam
 * result, three text strings and a message, alongside the top-level code and msg. Every nested
 * class is a non-static inner class and Serializable, so serializing an inner object also writes
 * the enclosing objects it refers to.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.question.exam.model.ResultDataHonor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordResponse implements Serializable {
    public class RecordResponseData implements Serializable {
        public class ExamResult implements Serializable {
            public int paiming;
            public int count;
            public int total;
            public int lastscore;
            /**
             * maxscore, minscore and personalscore are floats, while lastscore and totalscore are
             * ints.
             */
            public float maxscore;
            public float minscore;
            public int totalscore;
            public float personalscore;
        }
        public class GlobalStats implements Serializable {
            public int count;
            public int error;
            public int a_count;
            public int b_count;
            public int c_count;
            public int d_count;
            public int e_count;
            public int f_count;
            public String ycx;
            public String questionid;
            public String questionitemid;
            /**
             * Returns eleven strings in a fixed order: count, error, a_count to f_count, then ycx,
             * questionid and questionitemid. Callers indexing into the array depend on this order.
             * Ints become text, so 0 becomes "0", while unset string fields stay null.
             */
            public String[] getValues(){
                return new String[]{
                        String.valueOf(count),
                        String.valueOf(error),
                        String.valueOf(a_count),
                        String.valueOf(b_count),
                        String.valueOf(c_count),
                        String.valueOf(d_count),
                        String.valueOf(e_count),
                        String.valueOf(f_count),
                        ycx,
                        questionid,
                        questionitemid,
                };
            }
        }

        public class PersonalStats implements Serializable {
            public int count;
            public int error;
            public int a_count;
            public int b_count;
            public int c_count;
            public int d_count;
            public int e_count;
            public int f_count;
            public String questionid;
            public String questionitemid;
            /**
             * Same layout as GlobalStats.getValues but without ycx, so it returns ten strings and
             * questionid sits at index 8 instead of 9.
             */
            public String[] getValues(){
                return new String[]{
                        String.valueOf(count),
                        String.valueOf(error),
                        String.valueOf(a_count),
                        String.valueOf(b_count),
                        String.valueOf(c_count),
                        String.valueOf(d_count),
                        String.valueOf(e_count),
                        String.valueOf(f_count),
                        questionid,
                        questionitemid,
                };
            }
        }
        /**
         * Both stats lists stay null unless filled, since no initializer is given.
         */
        public List<GlobalStats> globalstats;
        public List<PersonalStats> personalstats;

        public ArrayList<ResultDataHonor> honor;
        public ExamResult examresult;

        /**
         * Texts holds three independent strings with no accessors.
         */
        public class Texts implements Serializable {
            public String text_1;
            public String text_2;
            public String text_3;
        }

        public String message;

        public Texts texts;
    }

    public RecordResponseData data;

    public String msg;
    public int code;
}
