/*
 * Serializable holder of one string field. Parse duration before use: for example, "90" means one
 * minute thirty.
 */
package com.brinetor.question.exam.model;

import java.io.Serializable;

/**
 * The record of one hand-in. The duration is in seconds.
 */
public class ResultDataRecord implements Serializable {
    private String duration;

    public String getDuration() {
        return duration;
    }
}
