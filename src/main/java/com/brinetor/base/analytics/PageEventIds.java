/*
 * String identifiers for analytics pages and actions, grouped by prefix: home_, course_, mine_,
 * tabbar_ and mock_, plus a few unprefixed ids.
 */
package com.brinetor.base.analytics;

/**
 * 事件类别id
 */
public class PageEventIds {
    /**
     * startup and popup carry no page prefix, unlike the grouped ids below.
     */
    public static final String startup = "startup";
    public static final String popup = "popup";

    /**
     * 课堂中间页
     **/
    public static final String courseList = "courselist";
    /**
     * Values collapse camel case inconsistently: groupRecommend becomes "group_recommend" but
     * newDetail becomes "newdetail", so a value cannot be derived from its field name.
     */
    public static final String groupRecommend = "group_recommend";
    public static final String newDetail = "newdetail";
    /**
     * 本次课前提醒
     **/
    public static final String notificationBar = "notificationbar";
    /**
     * Both values join words with an underscore after the first segment only, e.g.
     * "coupon_courselist".
     */
    public static final String couponCourseList = "coupon_courselist";
    public static final String paperCourseRecommend = "paper_courserecommend";
    /**
     * 抽查列表
     **/
    public static final String mockList = "mocklist";
    /**
     * 抽查分享前
     **/
    public static final String mockShareBefore = "mock_sharebefore";
    /**
     * 抽查分享后
     **/
    public static final String mockShareAfter = "mock_shareafter";
    /**
     * 播放日志
     **/
    public static final String playRecord = "play_record";
    /**
     * 双角色切换
     **/
    public static final String homeRoleSwitch = "home_roleswitch";
    /**
     * 双角色切换
     **/
    public static final String homeRole = "home_role";
    /**
     * 首页-banner
     **/
    public static final String homeBanner = "home_banner";
    /**
     * 首页-练习
     **/
    public static final String homePractice = "home_practice";
    /**
     * 首页-新题练习
     **/
    public static final String homeNewPractice = "home_newpractice";
    /**
     * 首页-历年真题
     **/
    public static final String homeOldExam = "home_oldexam";
    /**
     * 首页-全真模拟
     **/
    public static final String homeMock = "home_mock";
    /**
     * 广告位
     **/
    public static final String homeAd = "home_ad";
    /**
     * 首页-更多课程
     **/
    public static final String homeMoreCourse = "home_morecourse";
    /**
     * 首页-所属课程
     **/
    public static final String homeCourse = "home_course";
    /**
     * 首页
     **/
    public static final String tabbarHome = "tabbar_home";
    /**
     * 课程中心
     **/
    public static final String tabbarCourse = "tabbar_course";
    /**
     * 题库
     **/
    public static final String tabbarKnowledge = "tabbar_knowledge";
    /**
     * 我的
     **/
    public static final String tabbarMine = "tabbar_mine";

    /**
     * 播放页
     **/
    public static final String coursedetailPlay = "coursedetail_play";
    /**
     * 课程详情页
     **/
    public static final String courseCoursedetail = "course_coursedetail";
    /**
     * 课程详情-课表
     **/
    public static final String courseTimetable = "course_timetable";
    /**
     * 课程详情-老师介绍
     **/
    public static final String courseTeacherIntroduction = "course_teacherintroduction";
    /**
     * 课程详情-购买须知
     **/
    public static final String coursePurchaseNote = "course_purchasenote";
    /**
     * 预约试看
     **/
    public static final String courseTry = "course_try";
    /**
     * 购买课程
     **/
    public static final String courseBuy = "course_buy";

    /**
     * 错题
     **/
    public static final String mineError = "mine_error";
    /**
     * 学习记录
     **/
    public static final String mineRecord = "mine_record";
    /**
     * 收藏
     **/
    public static final String mineCollection = "mine_collection";
    /**
     * 我的课程
     **/
    public static final String mineMyCourse = "mine_mycourse";
    /**
     * 我的缓存
     **/
    public static final String mineCache = "mine_cache";
    /**
     * 作业
     **/
    public static final String mineHomework = "mine_homework";
    /**
     * 红包
     **/
    public static final String mineCoupon = "mine_coupon";

}
