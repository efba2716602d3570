/*
 * Abstract receiver for the "Column_update" action, registered and unregistered through the same
 * Context. Each broadcast ignores the intent's contents and compares two column update times from
 * PrefUtils, passing true to onColumnUpdated only when the latest is strictly greater: 2000
 * against 1800 gives true, 1800 against 1800 gives false. Neither stored time is written here.
 */
package com.brinetor.base.net.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.PrefUtils;

// 专栏更新广播
public abstract class ColumnUpdateReceiver extends BroadcastReceiver {

    public static final String COLUMN_UPDATE_ACTION = "Column_update";

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(COLUMN_UPDATE_ACTION);
        context.registerReceiver(this, filter);
    }

    /**
     * Throws IllegalArgumentException from unregisterReceiver when this instance is not registered
     * on that context.
     */
    public void unregister(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(COLUMN_UPDATE_ACTION);
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();
        // 获取上次专栏更新时间
        long previousColumnUpdateTime = prefUtils.getPreviousColumnUpdateTime();
        // 获取最新的专栏更新时间
        long columnUpdateTime = prefUtils.getColumnUpdateTime();
        boolean columnUpdated = columnUpdateTime > previousColumnUpdateTime; // true 表示专栏更新
        onColumnUpdated(columnUpdated);
    }

    public abstract void onColumnUpdated(boolean columnUpdated);
}
