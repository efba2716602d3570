package com.brinetor.base.model;

import java.io.Serializable;

public class LiveItem implements Serializable {

    public String id; //课程ID
    public String chapterid; //课节id
    public String livename; //直播名
    public String pic; //图片地址
    public String title; //标题
    public String desc; //描述
    public String tag; //标签
    /**
     * Flags isliked and isorder use 1 and 0; id and chapterid are text.
     */
    public int isliked; //1为点赞，0为未点赞
    public int likes; //点赞次数
    public int orders; //预约人数
    public int isorder; //是否预约,1预约;0未预约
    public int countdown; //倒计时
    public String map_articleid;// 关联文章id
}
