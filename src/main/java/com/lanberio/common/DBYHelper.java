/*
 * Lazily created singleton; init must run before context or packagename is read, as both stay null
 * until then, and devInfo is not set by this class.
 */
package com.lanberio.common;

import android.content.Context;

/**
 * SDK 的全局信息：应用上下文、包名和设备信息
 */
public class DBYHelper {
    private static DBYHelper instance;
    public static String packagename;
    public static String devInfo;
    public Context context;

    public static synchronized DBYHelper getInstance() {
        if (instance == null) {
            instance = new DBYHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so this long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        packagename = context.getPackageName();
    }
}
