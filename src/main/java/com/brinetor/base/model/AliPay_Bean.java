/*
 * Payment order response: code and msg, with data giving the alipaydata string, trade number,
 * notify url, product texts, the amount as a string and a completed flag.
 */
package com.brinetor.base.model;

public class AliPay_Bean {

    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String alipaydata;
        public String out_trade_no;
        public String notify_url;
        public String product_name;
        public String product_description;
        public String amount;
        public String tips;
        public int completed;
        public String classid;
        public String groupid;
        public String orderid;
    }
}
