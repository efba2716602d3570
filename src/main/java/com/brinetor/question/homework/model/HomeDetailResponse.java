/*
 * Read-only reply holder; the description is reached as getData().getDesc(), so data must be
 * checked first.
 */
package com.brinetor.question.homework.model;

/**
 * Reply holding the description of one homework.
 */
public class HomeDetailResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
