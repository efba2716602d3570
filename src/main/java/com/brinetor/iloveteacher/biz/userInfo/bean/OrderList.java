/*
 * Response bean shared by the order list and order detail requests. It holds a result code, a
 * message and a list of Data rows, and each row keeps the order's book, price, payment, delivery
 * and contact values as strings.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

/**
 * The user's book orders, newest first; the detail request answers with the one order asked for.
 * fahuostatus is the delivery state: "10" not sent yet, "20" on its way, "30" received.
 */
public class OrderList {

    public int code;

    public String msg;

    public List<Data> data;

    public class Data {
        /**
         * Only id and product_type are private. They are read through the two getters below, and
         * every other field is read directly.
         */
        private String id;
        private String product_type;
        public String ordercode;
        public String names;
        public String author;
        public String publisher;
        public String urls;
        public String prices;
        public String product_num;
        public String money;
        public String createtime;
        public String paytime;
        public String fahuostatus;
        public String linkname;
        public String linkphone;
        public String postaddress;
        public String postcode;
        public String kuaidicode;
        public String remark;

        public String getId() {
            return id;
        }

        public String getProduct_type() {
            return product_type;
        }
    }
}
