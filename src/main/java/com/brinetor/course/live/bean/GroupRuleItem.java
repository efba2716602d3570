/*
 * Holds one image reference string for a rule entry.
 */
package com.brinetor.course.live.bean;

/**
 * 课程规则
 */
public class GroupRuleItem {
    public String img;
}
