/*
 * Standalone response shape with code, msg and a Data block of ids, timeStamp, nonce_str,
 * prepay_id, paysign and related strings; completed is the only numeric field in Data.
 */
package com.brinetor.base.model;

public class Wechat_Bean
{
    public int code;
    public String msg;
    public Data data;
    public class Data
    {
        public String classid;
        public String groupid;
        public String machid;
        public String orderid;

        public String timeStamp;

        public String nonce_str;
        public String prepay_id;
        public String paysign;

        public String our_trade_no;
        public String tips;
        public int completed;

    }
}
