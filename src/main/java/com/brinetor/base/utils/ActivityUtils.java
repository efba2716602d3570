/*
 * Keeps the given Activity in a final field that is never replaced.
 */
package com.brinetor.base.utils;

import android.app.Activity;

/**
 * 页面工具: bound to the screen that creates it.
 */
public class ActivityUtils {

    private final Activity activity;

    public ActivityUtils(Activity activity) {
        this.activity = activity;
    }
}
