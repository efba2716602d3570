/*
 * Carries an integer code and a message string as public fields.
 */
package com.brinetor.question.exercise.model;

/**
 * 供错接口
 */

public class Correction {

    public int code;
    public String msg;
}
