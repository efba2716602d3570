/*
 * Response model extending BaseResponse whose data payload carries an account id, a message and an
 * sdk block of iv, privateKey and sign strings. Each field is a plain getter and setter pair with
 * no checks.
 */
package com.brinetor.base.torlevo.bean;

import com.brinetor.base.model.BaseResponse;

public class TorlevoVodInfo extends BaseResponse {
    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * A non-static inner class, so each instance belongs to an enclosing TorlevoVodInfo.
     */
    public class Data {
        private String account_id;
        private String message;
        private SDKInfo sdk;
        public String getAccount_id() {
            return account_id;
        }
        public String getMessage() {
            return message;
        }
        public SDKInfo getSdk() {
            return sdk;
        }
        public void setAccount_id(String account_id) {
            this.account_id = account_id;
        }
        public void setMessage(String message) {
            this.message = message;
        }
        public void setSdk(SDKInfo sdk) {
            this.sdk = sdk;
        }
    }
    /**
     * Also an inner class. It stores the three sdk strings exactly as set and does no parsing or
     * validation.
     */
    public class SDKInfo {
        private String iv;
        private String privateKey;
        private String sign;
        public String getIv() {
            return iv;
        }
        public String getPrivateKey() {
            return privateKey;
        }
        public String getSign() {
            return sign;
        }
        public void setIv(String iv) {
            this.iv = iv;
        }
        public void setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
        }
        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
