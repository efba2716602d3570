/*
 * Constant keys for log parameters, written in lowercase, some with underscores, such as
 * "play_length".
 */
package com.brinetor.base.analytics;

/**
 * Log参数对应的key
 */
public class ParamKeys {
    public static final String playLength = "play_length";
    public static final String paperId = "paperid";
    public static final String classId = "classid";
    /**
     * 拖拽时间
     **/
    public static final String interTime = "inter_time";
    public static final String leaveTime = "leave_time";
    /**
     * 类型
     **/
    public static final String type = "type";
}
