/*
 * Holds one group-buy record: ids, member counts, times and state as strings, a nested UserInfo
 * with nickname and head image URL, and a long countdown.
 */
package com.brinetor.course.live.bean;

/**
 * 拼团
 */
public class ClassGroupBuy {
    public String id;
    public String userid;
    public String classid;
    public String group_number;
    public String join_number;
    public String create_time;
    public String effect_time;
    public String state;
    public UserInfo user_info;
    public long countdown;

    public class UserInfo{
        public String nickname;
        public String headimgurl;

    }
}
