/*
 * BaseResponse envelope whose data is a list of TeacherInfo entries.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class TeacherList extends BaseResponse {


    public List<TeacherInfo> data;


}
