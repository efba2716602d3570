/*
 * The class holds two kinds of state. Its fields (referrer, wanted area, ID card, chat flag,
 * drafts) live in memory only and are shared through the singleton. The account methods go through
 * PrefUtils or PrefsHelper with the stored context. The singleton is built with a null context, so
 * account reads and writes need an instance made with a real context.
 */
package com.brinetor.base.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What the running app knows about the user. The shared instance (getInstance) holds the values
 * of this run: the referrer (tjuid), the wanted area, the ID card of an order, drafts. An instance
 * made with a context reads and writes the stored account.
 */
public class UserInfo {
    /**
     * Made lazily in getInstance and never replaced after that.
     */
    private static UserInfo instance;
    private final Context context;
    private String tjuid;
    private String wantedAreaId;
    private String wantedAreaName;
    private String idCardName;
    private String idCardNumber;
    /**
     * A plain in-memory flag that returns to false when the process restarts.
     */
    private boolean chatButton;
    /**
     * Drafts by key, kept in memory only and lost when the process ends.
     */
    private final Map<String, String> drafts = new HashMap<>();

    public UserInfo(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so two threads arriving first at the same time still get one instance.
     */
    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo(null);
        }
        return instance;
    }

    /** The key of the user's downloads (their rows' phone_number): the phone number, empty without one. */
    public String getUserId() {
        // A null stored name becomes "", so callers can use the result as a key without a null
        // check.
        String phone = new PrefUtils(context).getUserName();
        return phone == null ? "" : phone;
    }

    public String getUserName() {
        // Unlike getUserId, this can return null.
        return new PrefUtils(context).getUserName();
    }

    /** The live room's user id, shown as the watermark of a playback. */
    public String getUid() {
        // Kept under "live_uid" in the config preferences; "" until it is set.
        return PrefsHelper.getString(context, "live_uid", "");
    }

    public void setUid(String uid) {
        PrefsHelper.putString(context, "live_uid", uid);
    }

    /** Whether a video download is running. */
    public void setLoading(boolean loading) {
        new PrefUtils(context).setVideoDownloading(loading);
    }

    public void setCacheEnabled(boolean enabled) {
        // Writes the same flag as setLoading, so enabling the cache marks a video download as
        // running.
        setLoading(enabled);
    }

    public String getTjuid() {
        return tjuid;
    }

    public void setTjuid(String tjuid) {
        this.tjuid = tjuid;
    }

    public void setWantedAreaId(String wantedAreaId) {
        this.wantedAreaId = wantedAreaId;
    }

    public void setWantedAreaName(String wantedAreaName) {
        this.wantedAreaName = wantedAreaName;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public boolean isChatButtonSet() {
        return chatButton;
    }

    public void setChatButton(boolean chatButton) {
        this.chatButton = chatButton;
    }

    public String getString(String key) {
        // Returns null for a key that was never put.
        return drafts.get(key);
    }

    public void putString(String key, String value) {
        drafts.put(key, value);
    }
}
