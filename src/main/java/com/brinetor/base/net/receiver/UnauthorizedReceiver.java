/*
 * Fans each received broadcast out to a static listener list shared by every instance, calling
 * onUnauthorized on each listener in list order and logging after each call. The intent's contents
 * are never read.
 */
package com.brinetor.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class UnauthorizedReceiver extends BroadcastReceiver {
    /**
     * Callers add and remove listeners directly. A listener must not change this list from inside
     * onUnauthorized, since the for-each loop would then throw ConcurrentModificationException.
     */
    public static ArrayList<UnauthorizedListener> listeners = new ArrayList<UnauthorizedListener>();
    public interface UnauthorizedListener{
        void onUnauthorized();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("info", "receive 401 error");
        if(listeners.size()>0){
            for(UnauthorizedListener mListener : listeners){
                mListener.onUnauthorized();
                Log.i("info", "receive 401 error,then handle it");
            }
        }
    }
}
