/*
 * Reports whether the device's active network is connected. It answers false when either the
 * connectivity service or an active network is unavailable.
 */
package com.lanberio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectUtils {

    /**
     * 当前是否有可用网络
     */
    public static boolean CheckNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
