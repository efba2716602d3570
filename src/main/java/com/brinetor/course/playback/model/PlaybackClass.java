/*
 * Response model for a class's playback page. The data field bundles payment and price strings,
 * the detail text and a domain string with four nested parts: order info, a tip about a live
 * session, a summary of a column area, and the PlaybackItem array that makes up the play list. All
 * nested types are plain public fields with no logic, so callers read them directly after the
 * response is parsed.
 */
package com.brinetor.course.playback.model;

import com.brinetor.base.model.BaseResponse;
import com.brinetor.base.model.YxkWeChat;

import java.util.List;

public class PlaybackClass extends BaseResponse {

    public PlaybackClass.Data data;

    public class Data {
        public String ispay;
        public String classid;
        public String coursename;
        public String price;
        public String vip;
        public String vip_price;
        public String detail;
        /**
         * PlaybackItem carries its own duobei_domain, and its isNetDomain compares that field with
         * "net".
         */
        public String duobei_domain;

        public Orderinfo orderinfo;
        public LiveTip livetip;
        public Columns columns;
        /**
         * These entries use the same type that BrowseVideoActivity sends either to local playback
         * or to the live room, based on live_type.
         */
        public PlaybackItem[] playlist;
    }

    public class Orderinfo {
        public String orderid;
        public String jobstate;
        public String lastid;
        public String articleid;
        public String has_ijob;
        public String banjiid;
        public String qqgroup;
        public String qqgroupkey;
        public String qqgroupkey2;
        public String handout;
        public YxkWeChat yxkwechat;
    }

    public class LiveTip {
        public String title;
        public String classid;
        public String classname;
        public String begintime;
        public String endtime;
        public String time;
    }

    public class Columns {
        public List<String> titles; // 文字描述列表
        public String num; // 计算好的里面数量
        public String url_template; // 栏目专区的url模板
    }

}
