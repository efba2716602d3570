package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * Display text and a colour string for a class's exam type.
 */
public class Teacher_info_bean$Data$Class$Examtype_info {
    public String examtype_color;
    public String examtype_str;

    final Teacher_info_bean$Data$Class owner;

    public Teacher_info_bean$Data$Class$Examtype_info(Teacher_info_bean$Data$Class classBean) {
        owner = classBean;
    }
}
