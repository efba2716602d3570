/*
 * Holds a code, a message and one Data record for a payment order, with ids, amount, product text,
 * trade number, notify URL and group id as strings and completed as an int.
 */
package com.brinetor.course.live.bean;

public class AliPay_Bean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String classid;
        public String orderid;
        public String amount;
        public String product_name;
        public String product_description;
        public String out_trade_no;
        public int completed;
        public String tips;
        public String notify_url;
        public String alipaydata;
        /**
         * 拼团id
         */
        public String groupid;
    }
}
