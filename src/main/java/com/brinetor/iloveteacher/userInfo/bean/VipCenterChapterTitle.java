package com.brinetor.iloveteacher.userInfo.bean;

/**
 * 课程演示视界面的模块标题头部
 */
public class VipCenterChapterTitle {
}
