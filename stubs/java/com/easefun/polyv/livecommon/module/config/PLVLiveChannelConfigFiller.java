// Stand-in for the Polyv live SDK's channel settings: the account a live room is opened with is
// taken (the live cloud is not reachable from here).
package com.easefun.polyv.livecommon.module.config;

public class PLVLiveChannelConfigFiller {

    public static void setupAccount(String userId, String appId, String appSecret) {
    }
}
