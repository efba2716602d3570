/*
 * Shape of a record response: a result code, a message, and a data block whose nested classes
 * mirror the JSON. The data block holds lists of per-question statistics and one exam result
 * summary. The two statistics classes flatten their fields into a String array in a fixed order
 * through getValues.
 */
package com.brinetor.iloveteacher.biz.exercise.model;

import java.util.List;

/*
 * code:返回结果
 * msg:提示信息
 * data:个人全局情况
 */


public class RecordResponse {
    public int code;
    public String msg;
    public RecordResponse.RecordResponseData data;

    /**
     * These are non-static inner classes, so each instance belongs to an enclosing RecordResponse
     * or RecordResponseData.
     */
    public class RecordResponseData {
        public List<RecordResponse.RecordResponseData.PersonalStats> personalstats;
        public List<RecordResponse.RecordResponseData.GlobalStats> globalstats;
        public RecordResponse.RecordResponseData.ExamResult examresult;
        public String message;

        public class ExamResult {
            /*
              * count:题目总数
              * personalscore:个人得分
                maxscore:全局最高分
                minscore:全局最低分
                lastscore:超过人数
                totalscore:总分
                total:总人数
                paiming:排名
             */
            public int count;
            /**
             * Scores are floats, while counts and ranks are ints.
             */
            public float personalscore;
            public float maxscore;
            public float minscore;
            public int lastscore;
            public int totalscore;
            public int total;
            public int paiming;
        }

        public class PersonalStats {
            /*
             * personal:模拟的score/各个ABCDEF选项选中数/错误数/题目id/试卷id
             * globalstats:模拟的score/各个ABCDEF选项选中数/错误数/题目id/试卷id
             */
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

            public String[] getValues() {
                // Returns ten entries in this order: count, error, a_count through f_count,
                // questionid, questionitemid.
                return new String[]{String.valueOf(count), String.valueOf(error), String.valueOf(a_count),
                        String.valueOf(b_count), String.valueOf(c_count), String.valueOf(d_count),
                        String.valueOf(e_count), String.valueOf(f_count), questionid, questionitemid};
            }
        }

        public class GlobalStats {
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
            public String ycx;

            public String[] getValues() {
                // Returns eleven entries with ycx at index 8, so questionid and questionitemid
                // move to 9 and 10 compared with PersonalStats; code that reads by index must
                // match the class.
                return new String[]{String.valueOf(count), String.valueOf(error), String.valueOf(a_count),
                        String.valueOf(b_count), String.valueOf(c_count), String.valueOf(d_count),
                        String.valueOf(e_count), String.valueOf(f_count), ycx, questionid, questionitemid};
            }
        }
    }
}
