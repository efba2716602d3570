/*
 * Board entry: type selects what sourceid indexes, weburl is a direct link and newbanner the
 * image.
 */
package com.brinetor.iloveteacher.home.model;

public class BoardItem {

    public String type; // 0==h5页面，h5页面id为0时，weburl为详情页面H5链接，，，，1==消息索引，2==班级索引，3==试卷索引，4==新课索引，5==讲座预告索引
    public String sourceid; // type对应类型的列表的唯一id索引
    public String weburl; // 直接跳转链接
    public String newbanner; // banner图
    public String viewtype;
}
