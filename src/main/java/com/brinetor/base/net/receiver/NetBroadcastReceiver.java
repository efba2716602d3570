/*
 * Base receiver that calls onNetworkChanged for every connectivity broadcast, without reading the
 * intent's contents; subclasses decide what the change means.
 */
package com.brinetor.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

// 网络状态变化广播
public abstract class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Listens for connectivity changes; pair each register with unregister on the same context.
     */
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if this receiver was not registered on this
        // context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onNetworkChanged();
    }

    public abstract void onNetworkChanged();
}
