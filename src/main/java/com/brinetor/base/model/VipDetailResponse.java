/*
 * Response whose nested Data carries a page url and its title, both strings.
 */
package com.brinetor.base.model;

public class VipDetailResponse extends BaseResponse {
    public Data data;

    public class Data {
        /**
         * 招聘介绍页
         */
        public String url;
        /**
         * 标题
         */
        public String title;
    }
}
