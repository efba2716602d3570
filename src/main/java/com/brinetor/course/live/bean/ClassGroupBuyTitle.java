/*
 * Carries one boolean, isGroupsExist, which defaults to false.
 */
package com.brinetor.course.live.bean;

/**
 * 课程详情拼团标题头
 */
public class ClassGroupBuyTitle {
    public boolean isGroupsExist;
}
