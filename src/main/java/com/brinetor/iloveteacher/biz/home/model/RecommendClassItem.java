/*
 * Carries one recommended class as public fields that are read and written directly. Every field
 * is a String except classstate, which is an int, so values such as price, stock and salescount
 * stay text for callers to parse.
 */
package com.brinetor.iloveteacher.biz.home.model;

public class RecommendClassItem {
    public String appointgroup;
    public String classname;

    public String onsaletime;
    public String handout;
    public String sourceid;
    public String offsaletime;
    public int classstate;
    public String type;
    public String price;
    public String classid;
    public String endtime;
    public String appointgroupkey;
    public String lubourl;
    public String begintime;
    public String examtype;
    public String appointgroupkey2;
    public String salescount;
    public String picurl;
    public String stock;
    public String mzhibourl;
    public String zhibourl;
    public String parentid;
    public String banner;

}
