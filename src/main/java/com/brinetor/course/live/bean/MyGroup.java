/*
 * Extends the base response with a list of Item entries, each a record of class and group ids,
 * times, subject, money, status, demo flag and room type, all strings.
 */
package com.brinetor.course.live.bean;

import com.brinetor.base.model.BaseResponse;

import java.util.List;

/**
 * 我的团
 */
public class MyGroup extends BaseResponse {
    public List<Item> data;

    public class Item {
        public String classid;
        public String classname;
        public String createtime;
        public String groupid;
        public String paytime;
        public String endtime;
        public String subject;
        public String id;
        public String money;
        public String status;
        public String demo;
        public String roomtype;

    }
}
