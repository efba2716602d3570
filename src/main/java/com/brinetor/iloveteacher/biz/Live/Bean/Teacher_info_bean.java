/*
 * Holds a response with code, msg and data, where data carries a list of Class records for one
 * teacher's classes. Each Class keeps schedule, sale, price, URL and appoint-group strings, two
 * int state fields and an Examtype_info with a color and a label string. Every nested type stores
 * its enclosing instance, given to its constructor, in a final owner field.
 */
package com.brinetor.iloveteacher.biz.Live.Bean;

import java.util.List;

public class Teacher_info_bean {
    public int code;
    public Data data;
    public String msg;

    public static class Data {
        public List<Class> classes;

        final Teacher_info_bean owner;

        public Data(Teacher_info_bean teacherInfoBean) {
            owner = teacherInfoBean;
        }

        public static class Class {
            public String appointgroup;
            public String appointgroupkey;
            public String appointgroupkey2;
            public String begintime;
            public String classid;
            public String classname;
            public String commentstars;
            public String endtime;
            public String examtype;
            public String handout;
            public String lubourl;
            public String mzhibourl;
            public String offsaletime;
            public String onsaletime;
            public String parentid;
            public String pic_tips;
            public String picurl;
            public String price;
            public String price_str;
            public String salescount;
            public String stock;
            public String weburl;
            public String zhibourl;
            public Examtype_info examtype_info;
            /**
             * classstate and salestatus are the only int fields here; every other scalar,
             * including price, stock and salescount, is kept as a String, so callers must parse
             * those themselves.
             */
            public int classstate;
            public int salestatus;

            final Data owner;

            public Class(Data data) {
                owner = data;
            }

            public static class Examtype_info {
                public String examtype_color;
                public String examtype_str;

                final Class owner;

                public Examtype_info(Class classBean) {
                    owner = classBean;
                }
            }
        }
    }

}
