/*
 * Wraps the confirm-order data: code and msg around a Data block with the column's title,
 * subtitle, price and picture and the user's balance.
 */
package com.brinetor.column.model;

/**
 * 确认订单页的专栏信息和用户余额
 */
public class OrderInfo {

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
         * price and user_money are both strings, so comparing the balance with the price needs
         * parsing first.
         */
        private String title, sub_title, price, pic, user_money;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getPrice() {
            return price;
        }

        public String getPic() {
            return pic;
        }

        public String getUser_money() {
            return user_money;
        }
    }
}
