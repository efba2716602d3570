// Stand-in for the Polyv VOD SDK's video info: the video id.
package com.easefun.polyvsdk.vo;

public class PolyvVideoVO {

    private final String vid;

    public PolyvVideoVO(String vid) {
        this.vid = vid;
    }

    @Override
    public String toString() {
        return "PolyvVideoVO{vid=" + vid + "}";
    }
}
