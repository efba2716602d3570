package com.brinetor.course.live.bean;

/**
 * 课程列表查看更多
 */
public class ClassMore {
}
