/*
 * Extends the base response with group-buy details for one class: prices, remaining and target
 * member counts, group id, state, times, join count and room type as strings, a long countdown, a
 * list of rule images and a list of teachers.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

/**
 * 拼团详情
 */
public class GroupDetail extends BaseResponse {
  public Data data;

  public class Data {
    public String classid;
    public String classname;
    public String price;
    public String group_price;
    /**
     * 剩余人员(需要多少人成团)
     */
    public String left_number;
    public String group_number;
    /**
     * 组团id
     */
    public String groupid;
    public String state;
    public String endtime;
    public String jointime;
    public String join_number;
    public String roomtype;
    public long countdown;
    public List<GroupRuleItem> items;
    /**
     * 老师列表
     */
    public List<TeacherInfo> teacherlist;
  }
}
