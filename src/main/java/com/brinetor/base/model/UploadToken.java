/*
 * Response whose nested Data carries three strings: host, key and uptoken.
 */
package com.brinetor.base.model;

public class UploadToken extends BaseResponse {
    public Data data;

    public class Data {
        public String host;
        public String key;
        public String uptoken;
    }
}
