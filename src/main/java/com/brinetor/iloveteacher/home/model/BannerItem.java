package com.brinetor.iloveteacher.home.model;

/**
 * Banner entry. type is a numeric code held as a String, so compare it with equals.
 */
public class BannerItem {

    public String type; // 1==消息索引，2==班级索引，3==试卷索引，4==新课索引，5==讲座索引, 6==专栏, 7==资讯, 8==组卷， 0==h5页面，h5页面id为0时，weburl为详情页面H5链接
    public String sourceid; // type对应类型的列表衍生的唯一id索引
    public String weburl; // 外链直接跳转
    public String newbanner; // banner图
    public String viewtype;
}
