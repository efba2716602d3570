/*
 * Receives broadcasts under the audio_download action and turns each one into callbacks keyed by
 * an int id from the id extra. A byte signal_type selects a group of hooks, and every hook is
 * empty, so a subclass overrides only the ones it needs. register must come before unregister, on
 * a context that lives as long as the subscription.
 */
package com.brinetor.column.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 接收 TasksManager 发出的 "audio_download" 广播，按 signal_type 分发给各界面覆盖的回调，
 * id 为音频 id。同一事件在各界面用的几个名字都会被调用。
 */
public class AudioDownloadReceiver extends BroadcastReceiver {

    public static final String ACTION = "audio_download";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION);
        // From Android 13 on, the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if this receiver is not registered on
     * that context, so pair each call with exactly one register.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id reads as 0.
        int id = intent.getIntExtra("id", 0);
        // A missing signal_type reads as 0, which matches no case and is ignored.
        switch (intent.getByteExtra("signal_type", (byte) 0)) {
            case 1:
                onPending(id);
                onWaiting(id);
                break;
            case 6:
                onStarted(id);
                onStart(id);
                break;
            case 2:
                onConnected(id);
                break;
            case 3:
                // Only type 3 reads progress and total, each defaulting to 0; a progress of 0.5
                // sent without total reaches onProgressChanged as (id, 0.5, 0).
                float progress = intent.getFloatExtra("progress", 0);
                onProgress(id, progress);
                onProgressChanged(id, progress, intent.getIntExtra("total", 0));
                break;
            case -1:
                onError(id);
                onCancelled(id);
                onRemoved(id);
                onDeleted(id);
                break;
            case -2:
                onPaused(id);
                onStopped(id);
                break;
            case -3:
                onCompleted(id);
                onComplete(id);
                onFinished(id);
                break;
            case -4:
                onWarn(id);
                break;
            default:
                break;
        }
    }

    public void onPending(int id) {
    }

    public void onWaiting(int id) {
    }

    public void onStarted(int id) {
    }

    public void onStart(int id) {
    }

    public void onConnected(int id) {
    }

    public void onProgress(int id, float progress) {
    }

    public void onProgressChanged(int id, float progress, int total) {
    }

    public void onError(int id) {
    }

    public void onCancelled(int id) {
    }

    public void onRemoved(int id) {
    }

    public void onDeleted(int id) {
    }

    public void onPaused(int id) {
    }

    public void onStopped(int id) {
    }

    public void onCompleted(int id) {
    }

    public void onComplete(int id) {
    }

    public void onFinished(int id) {
    }

    public void onWarn(int id) {
    }
}
