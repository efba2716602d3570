/*
 * Typed getters and setters over one private SharedPreferences file holding analytics settings and
 * session state, each tied to a fixed key. Every write goes through a save helper that puts one
 * value and commits at once, so each setter is its own synchronous disk write. Every getter
 * supplies a default for an absent key: empty strings, fixed numbers, values from AgentConfig, or
 * the current time.
 */
package com.brinetor.base.analytics;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefUtil {
    private final String mobileKey = "userMobile";
    private final String uniqueIdKey = "uniqueuid";
    private final String platformKey = "app_platform";
    private SharedPreferences prefs = null;
    /**
     * One editor is reused by every save, so each commit also writes anything else put on it
     * earlier.
     */
    private SharedPreferences.Editor editor = null;
    private final String identifierKey = "identifier";
    private final String sessionIdKey = "session_id";
    private final String startTimeKey = "system_start_time";
    private final String intervalKey = "interval_time";
    private final String policyKey = "DefaultReportPolicy";
    private final String currentPageKey = "CurrentPage";
    private final String continueMillisKey = "SessionContinueMillis";
    private final String saveTimeKey = "session_save_time";
    private final String fileSizeKey = "file_size";

    public SharedPrefUtil(Context mcontext) {
        // Mode 0 is MODE_PRIVATE; every instance opens the same named file, so instances see each
        // other's writes.
        prefs = mcontext.getSharedPreferences("event_SharedPref", 0);
        editor = prefs.edit();
    }

    /**
     * commit writes synchronously and its result is ignored; an exception is printed and dropped,
     * leaving the old value in place.
     */
    private void saveInt(String key, int value) {
        try {
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveLong(String key, long value) {
        try {
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBoolean(String key, Boolean value) {
        try {
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveString(String key, String value) {
        try {
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int loadInt(String key, int defaultValue) {
        int value = prefs.getInt(key, defaultValue);
        return value;
    }

    private long loadLong(String key, long defaultValue) {
        long value = prefs.getLong(key, defaultValue);
        return value;
    }

    private Boolean loadBoolean(String key, Boolean defaultValue) {
        Boolean flag = prefs.getBoolean(key, defaultValue);
        return flag;

    }

    private String loadString(String key, String defaultValue) {
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    /**
     * Removing a key makes its getter fall back to the default again.
     */
    private void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void setStartTime(long time) {
        saveLong(startTimeKey, time);
    }

    public void setUniqueId(String id) {
        saveString(uniqueIdKey, id);
    }

    public void setUserMobile(String mobileNo) {
        saveString(mobileKey, mobileNo);
    }
    public String getPlatform() {
        return loadString(platformKey, "");
    }

    public String getCurrentPage(String defaultValue) {
        return loadString(currentPageKey, defaultValue);
    }

    public int getReportPolicy() {
        // Gives 1 when no policy has been stored.
        return loadInt(policyKey, 1);
    }

    public long getFileSize() {
        // Falls back to the size configured in AgentConfig.
        return loadLong(fileSizeKey, AgentConfig.fileSize);
    }

    public String getIdentifier() {
        return loadString(identifierKey, "");
    }

    public long getIntervalTime() {
        // Defaults to 60000 ms, one minute.
        return loadLong(intervalKey, 60000);
    }

    public long getContinueMillis() {
        // Falls back to the session length configured in AgentConfig.
        return loadLong(continueMillisKey, AgentConfig.sessionContinueMillis);
    }

    public String getSessionId() {
        return loadString(sessionIdKey, "");
    }

    public long getSaveTime() {
        // Gives 0 when no save time has been stored.
        return loadLong(saveTimeKey, 0);
    }

    public long getStartTime() {
        // With nothing stored this returns the clock at each call, so the value differs between
        // calls until setStartTime writes one.
        return loadLong(startTimeKey, System.currentTimeMillis());
    }

    public String getUniqueId() {
        return loadString(uniqueIdKey, "");
    }

    public String getUserMobile() {
        // Empty until init stores the user name.
        return loadString(mobileKey, "");
    }

    public void setPlatform(String platform) {
        saveString(platformKey, platform);
    }

    public void setCurrentPage(String page) {
        saveString(currentPageKey, page);
    }

    public void setReportPolicy(int policy) {
        saveInt(policyKey, policy);
    }

    public void setFileSize(long fileSize) {
        saveLong(fileSizeKey, fileSize);
    }

    public void setIdentifier(String identify) {
        saveString(identifierKey, identify);
    }

    public void setIntervalTime(long intervalTime) {
        saveLong(intervalKey, intervalTime);
    }

    public void setContinueMillis(long continueMillis) {
        saveLong(continueMillisKey, continueMillis);
    }

    public void setSessionId(String sessionId) {
        saveString(sessionIdKey, sessionId);

    }

    public void setSaveTime(long saveTime) {
        saveLong(saveTimeKey, saveTime);

    }
}
