package com.brinetor.course.live.bean;

/**
 * 课程列表标题头
 */
public class ClassTitle {
}
