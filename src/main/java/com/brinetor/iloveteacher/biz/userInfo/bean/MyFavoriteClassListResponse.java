/*
 * Response model for the favourite class list: code, msg and a list of DataItem. Each DataItem
 * keeps its values in private fields with read-only getters and declares no setter or constructor.
 */
package com.brinetor.iloveteacher.biz.userInfo.bean;

import java.util.List;

/**
 * One page of the classes the user keeps as favourites.
 */
public class MyFavoriteClassListResponse {

    public int code;

    public String msg;

    public List<DataItem> data;

    /**
     * An inner, non-static class, so each instance belongs to an enclosing response object.
     */
    public class DataItem {
        private String classid;
        private String classname;
        private String picurl;
        /**
         * Price and both times are strings and are shown as given; for example,
         * MyFavoriteClassAdapter joins begintime and endtime unchanged.
         */
        private String price;
        private String begintime;
        private String endtime;
        private String weburl;
        private String appointgroup;
        private String appointgroupkey2;
        private String handout;

        public String getClassid() {
            return classid;
        }

        public String getClassname() {
            return classname;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getPrice() {
            return price;
        }

        public String getBegintime() {
            return begintime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getWeburl() {
            return weburl;
        }

        public String getAppointgroup() {
            return appointgroup;
        }

        public String getAppointgroupkey2() {
            return appointgroupkey2;
        }

        public String getHandout() {
            return handout;
        }
    }
}
