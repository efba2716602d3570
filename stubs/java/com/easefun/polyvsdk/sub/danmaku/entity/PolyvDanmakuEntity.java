// Stand-in for the Polyv VOD SDK's danmaku list of a video.
package com.easefun.polyvsdk.sub.danmaku.entity;

import java.util.ArrayList;
import java.util.List;

public class PolyvDanmakuEntity {

    private final List<Object> allDanmaku = new ArrayList<>();

    public List<Object> getAllDanmaku() {
        return allDanmaku;
    }
}
