/*
 * Holds the response for coupons that can no longer be used: a status code and a list of Data
 * entries with the same coupon fields as the usable list plus isused. All fields are private
 * strings with getters only, and an unset list stays null.
 */
package com.brinetor.course.youhuiquan.model;

import java.util.List;

/**
 * 失效的优惠券：isused 1 已使用，2 已过期
 */
public class UsedDiscountResponse {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String type;
        private String fee;
        private String title;
        private String effdate;
        private String expdate;
        /**
         * A String, so callers compare it with "1" and "2" as text, not as numbers.
         */
        private String isused;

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

        public String getIsused() {
            return isused;
        }
    }
}
