/*
 * Holds a message string and a time string as public fields.
 */
package com.brinetor.question.exercise.model;

public class Tips_bean {

    public String message;
    public String time;
}
