/*
 * Wraps a list of TeacherInfo entries in one public field.
 */
package com.brinetor.course.live.bean;

import java.util.List;

/**
 * 老师列表
 */
public class ClassTeachers {
    public List<TeacherInfo> teachers;
}
