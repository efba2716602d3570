package com.brinetor.course.live.bean;

/**
 * Shared element type for teacher lists in TeacherList, Sharegroup and PayGroupSuccess.
 */
public class TeacherInfo {

    public String auser;
    public String intros;
    public String teacher;
    public String headimg;

}
