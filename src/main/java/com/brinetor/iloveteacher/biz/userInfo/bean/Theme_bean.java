/*
 * Reply shape whose data part holds a message, a token and a list of Img entries. Each Img is a
 * flat record of listing fields: ids, time bounds, sale count, stock, group keys, several URLs,
 * price, handout, banner and picture. Every field except classstate is a string, so values such as
 * price and stock stay as text.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

public class Theme_bean {

    public int code;
    public String msg;
    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        public String message;
        public String token;

        public List<Img> img;

        public class Img {
            public String sourceid;
            public String classid;
            public String lapsedtime;
            public String parentid;
            public String begintime;
            public String endtime;
            public String classname;
            public String salescount;
            public String stock;
            public String appointgroupkey;
            public String appointgroupkey2;
            public String zhibourl;
            public String lubourl;
            public String mzhibourl;
            public String onsaletime;
            public String offsaletime;
            public String appointgroup;
            public String price;
            /**
             * The one int field in Img; a reply whose value here is not an integer fails to parse.
             */
            public int classstate;
            public String type;
            public String examtype;
            public String handout;
            public String banner;
            public String picurl;

        }
    }
}
