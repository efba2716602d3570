/*
 * Describes a course room as the server returns it: a code and message plus a Data object with
 * ids, times, player and room settings, and the live-room domain. Both classes are Serializable,
 * and Data is static, so it can be built and serialized without an outer RoomType.
 */
package com.brinetor.course.live.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 查询课程房间类型 model
 */
public class RoomType implements Serializable {

    public int code;
    public String msg;
    public Data data;

    public static class Data implements Serializable {
        public String classid;
        public String courseid;
        public String classname;
        public String coursename;
        public String begintime;
        public String endtime;

        /**
         * 是否启用H5版视频播放器
         */
        public int h5flag;
        public int live;
        public String vid;
        public String authurl;
        public String uid;
        public String backurl;
        public String teacher;
        public String screensize;
        public String img;
        public String roomtype;
        public String channelid;
        public String roomid;
        public long waittime;
        public String packagestatus;//打包包状态

        /**
         * 直播间加载域名
         */
        public String duobei_domain;

        /**判断是否为net域名**/
        public boolean isNetDomain(){
            // A null or empty domain counts as not net; otherwise only the exact string "net"
            // matches, so "NET" or "net.example" give false.
            if(TextUtils.isEmpty(duobei_domain)){
                return false;
            }
            return "net".equals(duobei_domain);
        }

        public String nickname;
        public String role;// 角色
        public String map_article_id;


        //尾片倒计时
        public String tail_countdown="3";
    }
}
