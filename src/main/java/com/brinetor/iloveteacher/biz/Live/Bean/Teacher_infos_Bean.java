/*
 * Holds a response with code, msg and data, where data is one teacher's name, image URL, intro
 * texts, hours and haopinlv, all as Strings, and keeps its owner.
 */
package com.brinetor.iloveteacher.biz.Live.Bean;

public class Teacher_infos_Bean {
    public int code;
    public Data data;
    public String msg;

    public static class Data {
        public String haopinlv;
        public String hours;
        public String intro;
        public String teacherimgurl;
        public String teacherintro;
        public String teachername;

        final Teacher_infos_Bean owner;

        public Data(Teacher_infos_Bean bean) {
            owner = bean;
        }
    }

}
