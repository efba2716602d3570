/*
 * Has the same count fields as ResultDataQuestionsItemGlbstats, minus ycx. It is also
 * Serializable, read-only and all strings.
 */
package com.brinetor.question.exam.model;

import java.io.Serializable;

/**
 * The current user's own answer counts for one question.
 */
public class ResultDataQuestionsItemPslstats implements Serializable {
    /**
     * count is the user's total number of answers to the question and error the wrong ones. The
     * six option counts cover options A to F.
     */
    private String count;
    private String error;
    private String a_count;
    private String b_count;
    private String c_count;
    private String d_count;
    private String e_count;
    private String f_count;

    public String getCount() {
        return count;
    }

    public String getError() {
        return error;
    }

    public String getA_count() {
        return a_count;
    }

    public String getB_count() {
        return b_count;
    }

    public String getC_count() {
        return c_count;
    }

    public String getD_count() {
        return d_count;
    }

    public String getE_count() {
        return e_count;
    }

    public String getF_count() {
        return f_count;
    }

}
