package com.brinetor.iloveteacher.biz.Live.Bean;

/**
 * Response envelope with a status code, a message and the payload in data.
 */
public class Evaluate_bean {
    public int code;
    public Evaluate_bean$Data data;
    public String msg;

}
