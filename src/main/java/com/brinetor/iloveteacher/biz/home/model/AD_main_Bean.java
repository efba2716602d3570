/*
 * Holds a response made of a numeric code, a message string and a list of Data entries, each with
 * four string fields.
 */
package com.brinetor.iloveteacher.biz.home.model;

import java.util.List;

public class AD_main_Bean {
    public int code;
    public List<Data> data;
    public String msg;

    public class Data {
        public String hot;
        public String sourceid;
        public String title;
        public String type;
    }
}
