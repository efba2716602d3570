/*
 * Wraps a response whose data carries a url string and an img string.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.base.model.BaseResponse;

public class ParsingVideo extends BaseResponse {

    public Data data;

    public class Data {
        public String url;
        public String img;
    }
}
