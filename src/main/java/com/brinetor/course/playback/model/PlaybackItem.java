/*
 * Serializable model of one playback entry: its live room id, name and URL, trial flag, times,
 * type, download switch and screen ratio. Size strings start at "0", and isNetDomain turns the
 * domain string into a yes or no. The items and chapters lists let an entry hold nested entries. A
 * second constructor fills the fields from a Parcel in a fixed order.
 */
package com.brinetor.course.playback.model;

import android.os.Parcel;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class PlaybackItem implements Serializable {
    public String id;
    public String title;
    public String classid; // 直播间（视频间）id
    public String classname; // 直播间（视频间）名称
    public String zhibourl; // 直播间（视频间）URL
    public String iftrial; // 是否为试听
    public String begintime; // 开始时间
    public String endtime; // 结束时间
    public String filename;
    // live_type 为 3 时在本页播放已下载的视频，其余类型跳转直播间回放
    public int live_type;
    public String roomtype;
    public int video_download; // 视频下载开关
    public String video_time;
    // screensize 为 1 时画面 4:3，其余为 16:9
    public String screensize;
    /**
     * Both size strings start as "0" so they have a value when a source never sets them; the
     * Parcel constructor replaces them with whatever it reads.
     */
    public String videosize = "0"; // 默认值
    public String filesize = "0"; // 默认值


    public String duobei_domain;

    public PlaybackItem() {
    }

    /**
     * Gives true only for the exact string "net"; null, empty or any other value such as "NET"
     * gives false.
     */
    public boolean isNetDomain() {
        if (TextUtils.isEmpty(duobei_domain)) {
            return false;
        }
        return "net".equals(duobei_domain);

    }


    /**
     * Nested entries of the same type, so an entry can act as a group of entries.
     */
    public List<PlaybackItem> items;
    // 目录中的子项
    public List<PlaybackItem> chapters;


    /**
     * Reads in exactly this sequence, with screensize last after videosize and filesize, so
     * whatever wrote the Parcel must use the same order. duobei_domain, items and chapters are not
     * read and keep their defaults.
     */
    protected PlaybackItem(Parcel in) {
        id = in.readString();
        title = in.readString();
        classid = in.readString();
        classname = in.readString();
        zhibourl = in.readString();
        iftrial = in.readString();
        begintime = in.readString();
        endtime = in.readString();
        filename = in.readString();
        live_type = in.readInt();
        roomtype = in.readString();
        video_download = in.readInt();
        video_time = in.readString();
        videosize = in.readString();
        filesize = in.readString();
        screensize = in.readString();
    }

}
