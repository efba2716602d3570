/*
 * Maps the string codes "0" to "5" listed above to share targets. getSharePlatform walks values()
 * in declaration order and returns the constant whose code equals the input, so "3" gives
 * WechatFriends; null, empty or unknown input gives null.
 */
package com.brinetor.base.model;

import android.text.TextUtils;

/**
 * 0=取消,1=QQ,2=QQ空间,3=微信,4=微信朋友圈,5=新浪微博
 */
public enum SharePlatform {
    None("0"), QQ("1"), QZone("2"), WechatFriends("3"), WechatMoments("4"), Weibo("5");
    private String platform;

    private SharePlatform(String platform) {
        this.platform = platform;
    }

    public static SharePlatform getSharePlatform(String content) {
        if (TextUtils.isEmpty(content)) return null;
        for (SharePlatform sharePlatform : SharePlatform.values()) {
            if (sharePlatform.getPlatform().equals(content)) return sharePlatform;
        }
        return null;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Changes the code on the shared enum constant, which alters what getSharePlatform matches for
     * every caller.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
