/*
 * Holds a code, a message and a Data of string payment fields, such as timeStamp, nonce_str,
 * prepay_id and paysign, plus an int completed.
 */
package com.brinetor.column.model;

/**
 * @des 微信支付
 */
public class Wechat_Bean {

    public int code;
    public String msg;
    public Data data;


    public class Data {
        public String timeStamp;

        public String machid;
        public String our_trade_no;
        public String classid;
        public int completed;
        public String nonce_str;
        public String prepay_id;
        public String orderid;
        public String paysign;
        public String tips;
    }
}
