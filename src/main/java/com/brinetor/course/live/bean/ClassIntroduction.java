/*
 * Holds class summary values: name, start time, int state, original and current price as strings,
 * a float VIP price, an int countdown, and two Content lists.
 */
package com.brinetor.course.live.bean;

import java.util.List;

public class ClassIntroduction {

    public String classname;//课程名
    public String begintime;//上课时间
    public int classstate;//课程状态
    public String ori_price;//课原价
    public String price;//现价
    public String time_str;
    public int countdown;
    public float vip_price;

    public List<Content> salestext;//促销
    public List<Content> labels;//标签
}
