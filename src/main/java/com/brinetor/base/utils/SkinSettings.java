/*
 * Wraps the "skin" preferences file. The int stored under theme_mode picks the style resource, and
 * the other getters are aliases of getSkinType and getThemeResId. getTopInset gives the status bar
 * height.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinetor.base.R;

/**
 * The reader's day or night skin: type 0 is day (DayTheme), 1 is night (NightTheme). Kept in its
 * own preferences file; the setup screen switches it.
 */
public class SkinSettings {
    private static final String themeMode = "theme_mode";
    private final Context context;
    private final SharedPreferences preferences;

    public SkinSettings(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public int getSkinType() {
        // Defaults to 0, the day skin, until something is stored.
        return preferences.getInt(themeMode, 0);
    }

    public int getThemeMode() {
        return getSkinType();
    }

    public int getThemeType() {
        return getSkinType();
    }

    public void setThemeMode(int mode) {
        // Written with commit, so a getThemeResId call right after already sees the new value.
        preferences.edit().putInt(themeMode, mode).commit();
    }

    public int getThemeResId() {
        // Any value other than 1, including unknown ones, falls back to the day style.
        return getSkinType() == 1 ? R.style.NightTheme : R.style.DayTheme;
    }

    public int getThemeId() {
        return getThemeResId();
    }

    public int getTheme() {
        return getThemeResId();
    }

    public int getTopInset() {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
