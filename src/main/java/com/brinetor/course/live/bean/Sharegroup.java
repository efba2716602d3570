/*
 * Models a shared group-buy page: a BaseResponse whose Data holds class info, payment state,
 * teachers and a GroupRule with group size, places left, price, participation flags, group id,
 * rule items and a countdown.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

public class Sharegroup extends BaseResponse {
    public Data data;

    public class Data {
        public String classid;
        public String classname;
        public String begintime;
        public String endtime;
        public int classstate;
        public int ispay;
        public String price;
        public List<TeacherInfo> teacherlist;
        public GroupRule group_rule;
    }

    public class GroupRule {
        public String number;
        public String left;
        public String price;
        public int include;
        public int partake;
        public int state;
        public String groupid;
        public List<GroupRuleItem> items;
        public long countdown;
    }


}
