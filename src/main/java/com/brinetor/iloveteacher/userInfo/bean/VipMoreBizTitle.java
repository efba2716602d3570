package com.brinetor.iloveteacher.userInfo.bean;

/**
 * vip更多服务标题
 */
public class VipMoreBizTitle {
}
