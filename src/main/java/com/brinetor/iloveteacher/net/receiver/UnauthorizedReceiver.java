/*
 * Fans out each received broadcast to every listener in the static unauthorizedListeners list by
 * calling onUnauthorized, logging it as a 401 error.
 */
package com.brinetor.iloveteacher.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

/**
 * 401错误广播接收者
 */
public class UnauthorizedReceiver extends BroadcastReceiver {

    public static ArrayList<NetworkListener> unauthorizedListeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info", "receive 401 error");
        if (unauthorizedListeners.size() > 0) {
            // The intent's action is never checked, so any delivered broadcast notifies the
            // listeners.
            for (NetworkListener listener : unauthorizedListeners) {
                listener.onUnauthorized();
                Log.i("info", "receive 401 error,then handle it");
            }
        }
    }

}
