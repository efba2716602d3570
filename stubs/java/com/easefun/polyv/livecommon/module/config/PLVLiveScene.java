// Stand-in for the Polyv live SDK's scenes: the cloud-class scene takes the PPT and ALONE channel
// types (the channel type is the app's enum, named here by its constant).
package com.easefun.polyv.livecommon.module.config;

public class PLVLiveScene {

    public static boolean isCloudClassSceneSupportType(Object channelType) {
        return channelType != null && ("PPT".equals(channelType.toString()) || "ALONE".equals(channelType.toString()));
    }
}
