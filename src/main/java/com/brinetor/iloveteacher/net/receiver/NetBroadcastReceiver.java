/*
 * Handles connectivity-change broadcasts: it refreshes the shared AppCtx.netType, then calls
 * onNetChange on each registered listener in list order.
 */
package com.brinetor.iloveteacher.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 网络状态广播接收者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so listeners registered here are notified by whichever receiver instance gets the
     * broadcast.
     */
    public static ArrayList<NetChangeListener> netListeners = new ArrayList<NetChangeListener>();
    private static String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(connectivityAction)) {
            // Updated before listeners run, so they can read the new type.
            AppCtx.netType = NetworkUtils.getNetworkType(context);
            if (netListeners.size() > 0) {
                for (NetChangeListener listener : netListeners) {
                    listener.onNetChange();
                }
            }
        }
    }
}
