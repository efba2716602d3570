/*
 * Holds the order list response: a status code and Data rows with the order id, order code, names,
 * price, pay time, product type, shipping status and description, an address-change flag, and the
 * latest tracking step. All values are private with getters only and nothing here fills or checks
 * them, so unset strings stay null and isChangeAddress stays 0.
 */
package com.brinetor.course.live.bean;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderList {
    private int code;
    private String msg;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String ordercode;
        private String names;
        /**
         * Price kept as a String exactly as supplied; callers that compute with it must parse it
         * first.
         */
        private String prices;
        private String paytime;
        private String product_type;
        /**
         * 发货状态，空表示未发货
         */
        private String fahuostatus;
        private String kuaidi_describe;
        /**
         * 1 = 可以修改收货地址
         */
        private int isChangeAddress;
        private Kd100_latest kd100_latest;

        public String getId() {
            return id;
        }

        public String getOrdercode() {
            return ordercode;
        }

        public String getNames() {
            return names;
        }

        public String getPrices() {
            return prices;
        }

        public String getPaytime() {
            return paytime;
        }

        public String getProduct_type() {
            return product_type;
        }

        public String getFahuostatus() {
            return fahuostatus;
        }

        public String getKuaidi_describe() {
            return kuaidi_describe;
        }

        /**
         * An int, so a missing value reads as 0, which is not the 1 that allows an address change.
         */
        public int getIsChangeAddress() {
            return isChangeAddress;
        }

        public Kd100_latest getKd100_latest() {
            return kd100_latest;
        }

        /**
         * 最新的一条物流信息
         */
        public static class Kd100_latest {
            private String context;
            private String ftime;

            public String getContext() {
                return context;
            }
        }
    }
}
