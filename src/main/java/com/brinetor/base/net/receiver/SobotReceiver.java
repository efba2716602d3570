/*
 * Reads the noReadCount extra, defaulting to 0 when absent, and the content extra from each
 * intent, and only logs them; nothing else uses the values.
 */
package com.brinetor.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SobotReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int noReadNum = intent.getIntExtra("noReadCount", 0);
        // Null when the extra is missing, which the log line prints as "null".
        String content = intent.getStringExtra("content");
        Log.e("====", "noReadNum=" + noReadNum + " content=" + content);
    }
}
