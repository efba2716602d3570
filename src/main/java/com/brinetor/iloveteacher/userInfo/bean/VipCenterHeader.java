/*
 * Repeats the profile and membership strings also found in MyVip.Data, such as headimgurl, vip,
 * vipname and deadline, without the lists.
 */
package com.brinetor.iloveteacher.userInfo.bean;

public class VipCenterHeader {
    public String headimgurl;
    public String vip;//0 ,1
    public String vipname;//pwd_ordinary,pwd_special
    public String nickname;
    public String deadline;
    public String tips;
    public String trial_vali_date;
}
