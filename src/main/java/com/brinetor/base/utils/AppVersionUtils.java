/*
 * Reads the installed package's version name from PackageManager; getVersion is the same call
 * under another name.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the requests send it.
 */
public class AppVersionUtils {

    /** The version name, such as "6.2.1"; "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }
}
