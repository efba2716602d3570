/*
 * Carries code and msg plus one Data object whose string fields hold payment-request values and
 * group, class and order ids, with completed held as an int.
 */
package com.brinetor.course.live.bean;

public class Wechat_Bean {

    public int code;
    public String msg;
    public Data data;

    public class Data {

        public String timeStamp;
        public String tips;
        public String nonce_str;
        public String prepay_id;
        public String paysign;
        public String machid;

        public String groupid;
        public String classid;
        public String orderid;

        public String our_trade_no;
        public int completed;
    }
}
