// Stand-in for the live-scene SDK's channel types (the live service itself is not rebuilt).
package com.pelrinex.livescenes.config;

public enum PLVLiveChannelType {
    PPT,
    ALONE,
    SEMINAR
}
