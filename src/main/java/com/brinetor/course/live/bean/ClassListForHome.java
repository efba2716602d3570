/*
 * Adds to the base response a Data holding a list of ClassItemData entries.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

/**
 * 课程列表代表实体类
 */
public class ClassListForHome extends BaseResponse {
    public Data data;

    public class Data {
        public List<ClassItemData> classlist;
    }
}
