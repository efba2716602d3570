/*
 * Enumerates share kinds, each with a lookup code in type and a second code in realType. Constants
 * up to JobNoticeDetail use one value for both, while the three Column_ constants take 101 to 103
 * as type and 1 to 3 as realType.
 */
package com.brinetor.base.model;

import android.text.TextUtils;

/**
 * 1=答疑详情,2=答疑笔记详情,3=推荐给朋友,4=模考结果分享,5=班级分享,6=模考详情,7=新闻详情,8=H5链接,9=专栏首页,10=我的班级,11=班级(小程序专用),12=考情分享,13=群购邀请,14=人气课——课程详情,15=课程分享,16=课程拼团,17=注册考点,18=岗位详情
 */
public enum ShareType {
    Question("1", "1"), QuestionReport("2", "2"), RecommendUs("3", "3"), MokaoResult("4", "4"), Class("5", "5"), MokaoDetail("6", "6"), News("7", "7"), H5("8", "8"), Column("9", "9"), MyClass("10", "10"), ClassMini("11", "11"), ExamSituation("12", "12"), InviteBuy("13", "13"),
    MainPageLiveDetail("14", "14"), OpenClass("15", "15"), GroupBuy("16", "16"), TestPoint("17", "17"), JobNoticeDetail("18", "18"),
    Column_Column("101", "1"), Column_Class("102", "2"), Column_News("103", "3");

    private String type;
    private String realType;

    private ShareType(String type, String realType) {
        this.type = type;
        this.realType = realType;
    }

    /**
     * Matches on type only: "102" returns Column_Class, whose getRealType() is "2", while "2"
     * returns QuestionReport. Empty or unmatched input gives null.
     */
    public static ShareType getShareType(String content) {
        if (TextUtils.isEmpty(content)) return null;
        for (ShareType shareType : ShareType.values()) {
            if (shareType.getType().equals(content)) return shareType;
        }
        return null;
    }

    public String getRealType() {
        return realType;
    }

    public void setRealType(String realType) {
        this.realType = realType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
