/*
 * Groups the course detail tab types; Tab3Item adds read-only getters for auser, teacher, intros
 * and headimg, whose fields it inherits from TeacherInfo rather than declaring.
 */
package com.brinetor.course.live.bean;

/**
 * 课程详情的标签页数据
 */
public class ClassTabs {

    /**
     * 第三个标签页（老师简介）的一位老师
     */
    public static class Tab3Item extends TeacherInfo {

        public String getAuser() {
            return auser;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getIntros() {
            return intros;
        }

        public String getHeadimg() {
            return headimg;
        }
    }
}
