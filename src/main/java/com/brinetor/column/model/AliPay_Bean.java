/*
 * Holds a code, a message and a Data whose string fields describe the order, product, amount,
 * trade number and notify url, plus an int completed.
 */
package com.brinetor.column.model;

/**
 * Alipay实体类
 */
public class AliPay_Bean {
    public int code;
    public String msg;
    public Data data;

    public class Data {
        public String orderid;
        public String alipaydata;
        public String classid;
        public String product_name;
        public String product_description;
        public String amount;
        public String out_trade_no;
        public String notify_url;
        public String tips;
        public int completed;
    }
}
