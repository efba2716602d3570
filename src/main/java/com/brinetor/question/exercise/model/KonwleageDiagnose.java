/*
 * Wraps a response whose data holds an array of Question objects.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.base.model.BaseResponse;

public class KonwleageDiagnose extends BaseResponse {
    public class Data {
        public Question[] data;
    }

    public Data data;
}
