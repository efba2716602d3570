/*
 * Holds a code, a message and one Data describing a class's purchase state: ids, times, price
 * fields, VIP and appointment values, labels and sales text, and invite, group and coupon rules
 * plus a teacher list. The outer class and every nested class implement Serializable. Since the
 * nested classes are non-static, serializing any of them also writes its enclosing IsPay_Bean.
 */
package com.brinetor.course.live.bean;

import java.io.Serializable;
import java.util.List;

public class IsPay_Bean implements Serializable {

    public int code;

    public String msg;

    public Data data;

  public class GroupRule implements Serializable {

    public String price;
    public String number;
    public String left;
    public String groupid;
    /**
     * state is an int while the other group values are strings.
     */
    public int state;

  }

    public class InviteRule implements Serializable {

        /**
         * groupid and role are ints here, whereas GroupRule.groupid and InviteCreate.Data's
         * groupid and role are strings.
         */
        public int groupid;

        public String price;

        public String number;

        public String count;

        public int role;

        public String text;

    }

    public class Data implements Serializable {

        public String appointgroupkey;
        public String appointgroup;
        public String appointgroupkey2;
        public String classid;

        public String classname;

        public int classstate;

        public String begintime;

        public String endtime;

        public String roomtype;

        public String price;// 价格

        public String ori_price;

        public String vip;

        public String appointment_status;

        public String vip_price;

        public String examtype;

        public String time_str;

        public InviteRule invite_rule;

        public GroupRule group_rule;

        /**
         * countdown and ispay are ints defaulting to 0; the prices and vip values beside them are
         * strings.
         */
        public int countdown;

        public int ispay;

        public List<Content> labels;

        public List<Content> salestext;

        public int favoritestatus;

        public int need_agreement;

        //优惠券规则
        public CouponRule coupon_rule;

        //老师列表
        public List<TeacherInfo> teacherlist;

    }

    public class CouponRule implements Serializable {
        public String id;

        public String money;

        public String desc;

        public int received;

    }
}
