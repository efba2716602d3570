package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * One listed class. Every field stays the raw string received, except classstate and salestatus,
 * so any numeric use needs parsing first.
 */
public class Teacher_info_bean$Data$Class {
    /**
     * appointgroup and appointgroupkey2 are passed on to the detail screen as qqnumber and qqkey.
     */
    public String appointgroup;
    public String appointgroupkey;
    public String appointgroupkey2;
    public String begintime;
    public String classid;
    public String classname;
    public String commentstars;
    public String endtime;
    public String examtype;
    public String handout;
    public String lubourl;
    public String mzhibourl;
    public String offsaletime;
    public String onsaletime;
    public String parentid;
    public String pic_tips;
    public String picurl;
    public String price;
    public String price_str;
    public String salescount;
    public String stock;
    public String weburl;
    public String zhibourl;
    public Teacher_info_bean$Data$Class$Examtype_info examtype_info;
    public int classstate;
    public int salestatus;

    final Teacher_info_bean$Data owner;

    public Teacher_info_bean$Data$Class(Teacher_info_bean$Data data) {
        owner = data;
    }
}
