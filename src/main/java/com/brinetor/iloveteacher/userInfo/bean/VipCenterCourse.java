/*
 * Holds a single url string and nothing else.
 */
package com.brinetor.iloveteacher.userInfo.bean;

/**
 * vip更多服务
 */

public class VipCenterCourse {

    public String url;
}
