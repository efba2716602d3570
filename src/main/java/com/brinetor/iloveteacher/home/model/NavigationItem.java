package com.brinetor.iloveteacher.home.model;

public class NavigationItem {

    public String type; // 1==消息索引，2==班级索引，3==试卷索引，4==新课索引，5==讲座预告索引，6-栏目，7-资讯，8-组卷 0==h5页面，h5页面id为0时，weburl为详情页面H5链接, 99==资讯 999==活动
    public String sourceid; // type对应类型的列表的唯一id索引
    public String viewtype;
    public String newbanner; // banner图
    public String title; // 标题
    public String weburl; // 直接跳转链接

    /**
     * Starts at -1 so an item with no local resource can be told apart from one that has it set.
     */
    public int localResId = -1;
}
