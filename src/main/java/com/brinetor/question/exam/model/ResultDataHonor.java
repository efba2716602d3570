/*
 * Serializable and read-only, like the other result beans. rate is kept as a string, not a number.
 */
package com.brinetor.question.exam.model;

import java.io.Serializable;

/**
 * One line of the honour list: a name and its rate.
 */
public class ResultDataHonor implements Serializable {
    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}
