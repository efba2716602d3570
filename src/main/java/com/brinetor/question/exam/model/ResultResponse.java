/*
 * Wraps a single ResultData under data, read through its getter.
 */
package com.brinetor.question.exam.model;

/**
 * Reply of an exam or homework result request.
 */
public class ResultResponse {
    private ResultData data;

    public ResultData getData() {
        return data;
    }
}
