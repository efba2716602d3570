package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * Envelope with code, msg and one teacher profile in data.
 */
public class Teacher_infos_Bean {
    public int code;
    public Teacher_infos_Bean$Data data;
    public String msg;

}
