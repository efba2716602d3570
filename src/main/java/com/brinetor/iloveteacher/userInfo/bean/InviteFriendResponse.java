/*
 * Extends BaseResponse, so the result code and message come from the base class. This bean adds
 * only a Data object holding the invitation text and the address of the detail page.
 */
package com.brinetor.iloveteacher.userInfo.bean;

import com.brinetor.base.model.BaseResponse;

/**
 * 邀请好友: the invitation text and the address of its detail page.
 */
public class InviteFriendResponse extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
