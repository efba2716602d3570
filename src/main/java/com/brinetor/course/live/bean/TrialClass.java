/*
 * Plain record of a trial lesson's class, course, teacher, file, zhibourl and time fields, with
 * isPublicVideo as a separate boolean flag.
 */
package com.brinetor.course.live.bean;

public class TrialClass {
    public String classid;
    public String classname;
    public String courseid;
    public String teacher;
    public String auser;
    public String headimg;
    public String filename;
    public String zhibourl;
    public String iftrial;
    public String begintime;
    public String endtime;
    //标记是否为公开视频
    public boolean isPublicVideo;
}
