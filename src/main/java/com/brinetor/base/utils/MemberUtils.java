/*
 * One process-wide instance, made eagerly, keeps the flag in memory only. It starts false on every
 * process start, and only setLiveActive changes it.
 */
package com.brinetor.base.utils;

/**
 * Remembers whether a live class is on screen, so that coming back to the app during it shows no
 * ad.
 */
public class MemberUtils {
    private static final MemberUtils instance = new MemberUtils();
    private boolean liveActive;

    public static MemberUtils getInstance() {
        return instance;
    }

    public boolean isLiveActive() {
        return liveActive;
    }

    public void setLiveActive(boolean liveActive) {
        this.liveActive = liveActive;
    }
}
