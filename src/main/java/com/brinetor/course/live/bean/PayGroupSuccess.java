/*
 * Models a successful group-purchase response: a BaseResponse envelope whose data holds the class,
 * group counts and prices, the group rule items, the teacher list, a countdown and a join time.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

/**
 * 拼团成功model
 */
public class PayGroupSuccess extends BaseResponse {

    public Data data;

    public class Data {

        public String classid;
        public String classname;
        public String state;
        public String groupid;
        public String group_number;
        public String group_price;
        public String join_number;
        public String left_number;
        public String price;
        public List<GroupRuleItem> items;
        public List<TeacherInfo> teacherlist;
        public long countdown;
        public String jointime;

    }
}
