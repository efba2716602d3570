package com.brinetor.iloveteacher.biz.Live.Bean;

public class Teacher_infos_Bean$Data {
    /**
     * Every profile value, including haopinlv and hours, arrives as a string.
     */
    public String haopinlv;
    public String hours;
    public String intro;
    public String teacherimgurl;
    public String teacherintro;
    public String teachername;

    final Teacher_infos_Bean owner;

    public Teacher_infos_Bean$Data(Teacher_infos_Bean bean) {
        owner = bean;
    }
}
