/*
 * Maps a list response: an int code, a msg and data as a list of Data records. Each record
 * describes one order through id, money, times, fahuostatus, kuaidicode, kuaiditype, kd100_latest,
 * product counts and more. Every record field is a String, numeric ones included.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import java.util.List;

public class My_information_Bean {


    /**
     * code : 1
     * msg : 查看我的礼品订单列表
     */

    public int code;
    public String msg;
    /**
     * Holds one Data per order, so an empty array gives an empty list and a missing key leaves
     * null.
     */
    public List<Data> data;

    public class Data {
        /**
         * id : 146609
         * money : 0.10
         * paytime : 2020-01-07 20:06:34
         * fahuostatus : 1
         * kuaidicode : 461
         * kuaiditype : 1
         * kd100_latest :
         * createtime : 2020-01-07 20:05:10
         * ids : 2534098
         * prices : 800.00
         * product_num : 1
         * product_type : 1
         */

        public String id;
        public String userid;
        public String ordercode;
        /**
         * Stays text, for example "0.10", so parse it into a decimal type before any arithmetic.
         */
        public String money;
        public String paytime;
        public String fahuostatus;
        public String kuaidicode;
        public String names;
        public String urls;
        public String kuaiditype;
        public String kd100_latest;
        public String createtime;
        public String ids;
        public String prices;
        public String product_num;
        public String product_type;
    }
}
