/*
 * Abstract receiver for the upload-success broadcast that PlaybackActivity sends after reporting
 * an upload. Subclasses implement onUploadSuccess, and callers should pair register and unregister
 * on the same Context, because register listens for that single action only.
 */
package com.brinetor.base.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class UploadSuccessReceiver extends BroadcastReceiver {
    public static final String ACTION_UPLOAD_SUCCESS = "com.brinetor.media.uploadsuccess";
    public UploadSuccessReceiver() {
        super();
    }

    public void register(Context ctx) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPLOAD_SUCCESS);
        ctx.registerReceiver(this, filter);
    }

    public void unregister(Context ctx) {
        ctx.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        onUploadSuccess(context, intent);
    }

    public abstract void onUploadSuccess(Context context, Intent intent);
}
