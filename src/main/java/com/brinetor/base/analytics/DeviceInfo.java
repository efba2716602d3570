/*
 * Static lookups of values attached to analytics data: the user mobile and platform from the event
 * preferences, the app version name read once from the package manager and cached, and a token
 * from the app's own preferences.
 */
package com.brinetor.base.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brinetor.base.app.AppCtx;

class DeviceInfo {
    /**
     * Empty means not loaded yet; a failed lookup leaves it empty, so the next call tries again.
     */
    private static String cachedVersionName = "";

    static String getMobile(Context context) {
        SharedPrefUtil prefUtil = new SharedPrefUtil(context);
        // Empty string when no mobile has been stored.
        String umsMobile = prefUtil.getUserMobile();
        return umsMobile;
    }

    static String getPlatform(Context context) {
        SharedPrefUtil prefUtil = new SharedPrefUtil(context);
        String umsPlatform = prefUtil.getPlatform();
        return umsPlatform;
    }

    static String getVersionName(Context context) {
        if (cachedVersionName.equals("")) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (packageInfo != null) {
                    cachedVersionName = packageInfo.versionName;
                }
            } catch (Exception e) {
                AgentLogger.error("UMSAgent", DeviceInfo.class, e.toString());
            }
        }
        return cachedVersionName;
    }

    static String getIdentifier(Context context) {
        // Takes the token from the app-wide preferences, not the identifier key held in
        // SharedPrefUtil.
        return AppCtx.getInstance().getPrefUtils().getToken();
    }

}
