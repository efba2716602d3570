/*
 * Adds a Data block to code and msg: user id, avatar url, nickname, mobile number and two int
 * settings.
 */
package com.brinetor.base.model;

/**
 * 获取用户个人信息的实体类
 */
public class MyInfo extends BaseResponse {

    public Data data;

    public class Data {

        public String userid;
        public String headimgurl;
        public String nickname;
        public String mobile;
        public int InitModeType;
        public int ShowSatisfaction;
    }
}
