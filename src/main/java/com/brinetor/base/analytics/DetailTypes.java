package com.brinetor.base.analytics;

/**
 * 类别
 */
public class DetailTypes {
    /**
     * 课程
     **/
    public final static String classDetail = "class_detail";
    /**
     * 抽查
     **/
    public final static String mockDetail = "mock_detail";
}
