/*
 * Static wrapper around one Tray preferences store, created on first use and named after the app
 * package. Typed getters fall back to defaults, and putters write through. Every method goes
 * through getPrefs, so the first caller's context builds the store and later contexts are ignored.
 */
package com.brinetor.base.utils;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class TraySharedUtil {
    private static final int VERSION = 1;
    /**
     * volatile ensures that a thread seeing a non-null prefs also sees it fully built, which the
     * double-checked locking in getPrefs relies on.
     */
    private static volatile TrayEMMPrefs prefs;

    private TraySharedUtil(Context context) {
    }

    /**
     * Removes every key in this module's store, not only keys written under one name.
     */
    public static void clear2(Context context) {
        getPrefs(context).clear();
    }

    private static class TrayEMMPrefs extends TrayPreferences {
        public TrayEMMPrefs(Context context) {
            // Uses the package name as the module name and passes VERSION as its version.
            super(context, context.getPackageName(), VERSION);
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once prefs exists. The
     * second check inside the lock stops two threads that both saw null from each building a
     * store.
     */
    private static TrayEMMPrefs getPrefs(Context context) {
        if (prefs == null) {
            synchronized (TraySharedUtil.class) {
                if (prefs == null) {
                    prefs = new TrayEMMPrefs(context);
                }
            }
        }
        return prefs;
    }


    /**
     * Defaults when the key is absent: false for booleans, 0 for int and long, null for strings.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key,
            boolean defaultVal) {
        return getPrefs(context).getBoolean(key, defaultVal);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultVal) {
        return getPrefs(context).getInt(key, defaultVal);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultVal) {
        return getPrefs(context).getLong(key, defaultVal);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key,
            String defaultVal) {
        return getPrefs(context).getString(key, defaultVal);
    }

    // put
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).put(key, value);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).put(key, value);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).put(key, value);
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).put(key, value);
    }

    /**
     * A null key is ignored rather than passed to remove. The store is still created if this is
     * the first call.
     */
    public static void remove(Context context, String key) {
        TrayEMMPrefs trayPrefs = getPrefs(context);
        if (key != null) {
            trayPrefs.remove(key);
        }
    }
}
