/*
 * Holds the coupon response: a status code and a Data object with one page of DataItem coupons
 * plus Stats counts. Each coupon carries id, type, fee, title and the effective and expiry dates,
 * all as strings with getters only. Unset lists and objects stay null, so callers check getData,
 * getList and getStats before use.
 */
package com.brinetor.course.youhuiquan.model;

import java.util.List;

/**
 * 我的可用优惠券：一页优惠券及已用、未用张数
 */
public class MyDiscountResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DataItem> list;
        private Stats stats;

        public List<DataItem> getList() {
            return list;
        }

        public Stats getStats() {
            return stats;
        }
    }

    public static class Stats {
        private int used;
        /**
         * The used count is an int but the unused count is a String, so callers read them
         * differently; a missing used count reads as 0.
         */
        private String notused;

        public int getUsed() {
            return used;
        }

        public String getNotused() {
            return notused;
        }
    }

    /**
     * type 2 为折扣券，其余为满减券
     */
    public static class DataItem {
        private String id;
        private String type;
        /**
         * Kept as text for both coupon kinds and read together with type.
         */
        private String fee;
        private String title;
        private String effdate;
        private String expdate;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getFee() {
            return fee;
        }

        public String getTitle() {
            return title;
        }

        public String getEffdate() {
            return effdate;
        }

        public String getExpdate() {
            return expdate;
        }
    }
}
