/*
 * Wraps a response whose data holds a list of TestPointListItem entries.
 */
package com.brinetor.question.exercise.model;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class TestPointList extends BaseResponse {

    public class Data {
        public List<TestPointListItem> list;
    }

    public Data data;

}
