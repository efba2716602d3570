/*
 * Extends BaseResponse with a data object for the VIP center: profile and membership strings, a
 * practice list of SubjectItem and a modules list of VipBiz entries. Every flag here, vip and
 * webview included, is a String.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import com.brinetor.base.model.BaseResponse;
import com.brinetor.question.exercise.model.SubjectItem;

import java.util.List;

public class MyVip extends BaseResponse {

    public Data data;

    public class Data {
        /**
         * vip : 1
         * vipname : pwd_special
         * deadline : 2022年12月24日到期
         * tips : 您未完成6科练习，请尽快完成下一科练习以获得尊享VIP特权哦，另有福利惊喜等您哟~
         * trial_vali_date : 0
         * webview : 1
         */

        public String headimgurl;
        public String vip;
        public String vipname;
        public String nickname;
        public String deadline;
        public String tips;
        public String trial_vali_date;
        public String webview;
        /**
         * Each item is a SubjectItem, the same type MyVipPractice returns as its whole data list.
         */
        public List<SubjectItem> practice;// 新版vip中心的在线答题
        /**
         * Entries use VipBiz, whose int type field distinguishes one module from another.
         */
        public List<VipBiz> modules;

    }
}
