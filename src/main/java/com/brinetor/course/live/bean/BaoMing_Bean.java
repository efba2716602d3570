/*
 * Holds a code, a message and a Data with an order id and a notify URL.
 */
package com.brinetor.course.live.bean;

public class BaoMing_Bean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String orderid;
        public String notify_url;
    }
}
