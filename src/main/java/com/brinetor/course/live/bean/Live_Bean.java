/*
 * Holds a code, a message and one Data with a playlist of lessons and an order record. Each
 * Playlist entry carries ids, times, links, status, download and live-type values, plus
 * isNetDomain, which tests its duobei_domain string. Orderinfo adds chat-group keys, job fields,
 * an order id and a YxkWeChat value.
 */
package com.brinetor.course.live.bean;

import android.text.TextUtils;

import com.brinetor.base.model.YxkWeChat;

import java.util.List;

public class Live_Bean {

  public int code;

  public String msg;

  public Data data;

  public static class Data {

    public List<Playlist> playlist;


    public Orderinfo orderinfo;

    public static class Playlist {

      public String vid;

      public int status;

      public String handout;

      public String classid;

      public String teacher;

      public String begintime;

      public String total;

      public String subject;

      public String weburl;

      public String classname;

      public String filename;

      public String endtime;

      public String channelid;

      public int video_download;

      public String packagestatus;

      public String roomtype;

      public String duration;

      public String zhibourl;

      public String price;

      public String content;

      public String createtime;

      public String examlevel;

      public String detail;

      public String address;

      public String place;
      public String tips;
      public String duobei_domain;
      public int live_type;
      /**
       * 1 = 上次学到的一节
       */
      public int laststatus;

      public void setLaststatus(int laststatus) {
        this.laststatus = laststatus;
      }

      /**
       * Stores the given string in packagestatus; no other field changes.
       */
      public void setPackageStats(String packagestatus) {
        this.packagestatus = packagestatus;
      }

      /**
       * Returns false for null or empty, otherwise true only for the exact, case-sensitive text
       * "net"; e.g. "NET" gives false.
       */
      public boolean isNetDomain() {

        if (TextUtils.isEmpty(this.duobei_domain))
          return false;
        return "net".equals(this.duobei_domain);
      }
    }

    /**
     * Non-static, unlike Data and Playlist, so creating one outside needs an existing Data, as
     * data.new Orderinfo().
     */
    public class Orderinfo {
      public String banjiid;
      public String handout;
      public String lastid;
      public String qqgroup;
      public String coursename;
      public String qqgroupkey;
      public String qqgroupkey2;
      /**
       * 是否有入职直播间
       */
      public String has_ijob;
      public int jobstate;

      public String orderid;

      public YxkWeChat yxkwechat;

    }

  }
}
