/*
 * Adds data with image, sign and register strings to BaseResponse.
 */
package com.brinetor.base.model;

public class GuideInfo extends BaseResponse {

    public Data data;

    public class Data {
        public String image;
        public String sign;
        public String register;
    }
}
