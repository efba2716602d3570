/*
 * An event record whose identity fields are fixed at construction. Callers fill its two attribute
 * maps through the getters, which return the live maps, so any entry put into them becomes part of
 * this event.
 */
package com.pelrinex.foundationsdk.log.track.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次上报的事件：类型、编号、观众，以及公共参数与独有参数
 */
public class PLVTrackBaseEvent {
    private final String event_type;
    private final String event_id;
    private final String viewerId;
    private final String nickName;
    /**
     * Both maps start empty and are never replaced, so callers can add to them at any time.
     */
    private final Map<String, String> comm_attrs = new HashMap<>();
    private final Map<String, String> spec_attrs = new HashMap<>();

    public PLVTrackBaseEvent(String event_type, String event_id, String viewerId, String nickName) {
        this.event_type = event_type;
        this.event_id = event_id;
        this.viewerId = viewerId;
        this.nickName = nickName;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getViewerId() {
        return viewerId;
    }

    public String getNickName() {
        return nickName;
    }

    public Map<String, String> getComm_attrs() {
        return comm_attrs;
    }

    public Map<String, String> getSpec_attrs() {
        return spec_attrs;
    }
}
