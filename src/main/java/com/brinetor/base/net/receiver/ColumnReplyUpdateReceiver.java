/*
 * Abstract receiver for the "Column_reply_update" action. Callers register it with a Context and
 * later unregister it with the same Context. Each broadcast ignores the intent's contents and
 * compares two reply times stored in PrefUtils, passing true to onReplyUpdated only when the
 * latest time is strictly greater than the previous one: 1500 against 1200 gives true, equal
 * values give false. This class never writes either stored time.
 */
package com.brinetor.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;

// 答疑栏目回复更新广播
public abstract class ColumnReplyUpdateReceiver extends BroadcastReceiver {

    public static final String REPLY_UPDATE_ACTION = "Column_reply_update";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(REPLY_UPDATE_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if this instance is not registered on
     * that context, so calls must pair with register.
     */
    public void unregister(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(REPLY_UPDATE_ACTION);
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        // 上次回复更新时间
        long previousColumnReplyUpdateTime = prefUtils.getPreviousColumnReplyUpdateTime();
        // 最新回复更新时间
        long columnReplyUpdateTime = prefUtils.getColumnReplyUpdateTime();
        boolean replyUpdated = columnReplyUpdateTime > previousColumnReplyUpdateTime; // true 表示有新的回复时间更新
        onReplyUpdated(replyUpdated);
    }

    /**
     * Called once per received broadcast, on the thread that delivers broadcasts to this receiver.
     */
    public abstract void onReplyUpdated(boolean replyUpdated);
}
