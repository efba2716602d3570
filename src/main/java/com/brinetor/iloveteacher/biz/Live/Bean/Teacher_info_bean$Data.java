package com.brinetor.iloveteacher.biz.Live.Bean;

import java.util.List;

public class Teacher_info_bean$Data {
    /**
     * List of classes for one page of the teacher's classes request.
     */
    public List<Teacher_info_bean$Data$Class> classes;

    final Teacher_info_bean owner;

    public Teacher_info_bean$Data(Teacher_info_bean teacherInfoBean) {
        owner = teacherInfoBean;
    }
}
