/*
 * Carries code and msg plus a Data object with one address record.
 */
package com.brinetor.course.live.bean;

public class defaultaddress_Bean {

    public int code;
    public String msg;
    public Data data;

    public class Data {

        /**
         * Inside Data, List names the nested class below, not java.util.List, so list holds a
         * single address object rather than a collection.
         */
        public List list;
        public class List {

            public String id;//地址主键
            public String userid;//用户
            public String postprovince;//省
            public String postcity;//市
            public String postdist;//区
            public String postaddress;//详细地址
            public String linkname;//收货人
            public String linkphone;//电话
            public String status;//状态
            public String isdefault;//是否默认
        }
    }
}
