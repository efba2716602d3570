/*
 * Response whose Data holds a list of card entries and a default pay_options string. Every
 * DataItem value, including prices, day count and status, is a string, so any arithmetic or
 * comparison needs parsing first; for example, "30" and "7" compare as strings with "30" before
 * "7".
 */
package com.brinetor.base.model;

import java.io.Serializable;
import java.util.List;

public class VipCardOrder extends BaseResponse {
    public Data data;

    public class Data {
        public List<DataItem> card;
        /**
         * 医疗人才招聘会员充值卡的支付方式(默认支付方式)
         */
        public String pay_options;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing VipCardOrder to be created.
     */
    public class DataItem implements Serializable {
        /**
         * 订单创建时间
         */
        public String create_time;
        /**
         * 充值卡id
         */
        public String id;
        /**
         * 充值卡 简介
         */
        public String intro;
        /**
         * 会员充值卡天数
         */
        public String orders;
        /**
         * 原价
         */
        public String ori_price;
        /**
         * 优惠价格
         */
        public String price;
        /**
         * 已绑定订单数
         */
        public String quantity;
        /**
         * 参见会员充值卡状态枚举
         */
        public String status;
        /*
         * 充值卡标题
         */
        public String title;
    }
}
