/*
 * Every call opens the same private preferences file by name and reads or writes one key. Writes
 * use commit, so each finishes on disk before returning and blocks the calling thread meanwhile.
 * putString2 and saveString only forward to putString.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key/value access to the "config" preferences file: the profile shown in the user centre
 * (username, image, usertype...), the start-up ad (adv_*) and small flags.
 */
public class PrefsHelper {
    private static final String fileName = "config";

    /**
     * The file is looked up on each call, so the class never stores a Context.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static void putString2(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
