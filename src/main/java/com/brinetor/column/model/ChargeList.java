/*
 * Holds a parsed charge-options response: code and msg around a Data block with the balance, a
 * goods id and a list of Item entries, each with an id, a name and a price.
 */
package com.brinetor.column.model;

import java.util.ArrayList;

/**
 * 充值选项列表：账户余额、默认选中的商品 id 和可选的充值金额
 */
public class ChargeList {

    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Amounts are kept as text, not numbers, so they must be parsed before any arithmetic.
         */
        private String money;
        private int goods_id;
        /**
         * Nothing here assigns this list, so it reads null when it was not filled in.
         */
        private ArrayList<Item> charge_list;

        public String getMoney() {
            return money;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public ArrayList<Item> getCharge_list() {
            return charge_list;
        }
    }

    public static class Item {
        private int id;
        private String name;
        private String price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
