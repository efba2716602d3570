/*
 * Adds to BaseResponse a public data list of CourseDetail.Chapter for one page.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

/**
 * 课程的章节列表（分页）
 */
public class Classchapters extends BaseResponse {
    public List<CourseDetail.Chapter> data;
}
