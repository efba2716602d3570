/*
 * Thin wrappers over android.util.Log; exceptions are logged at error level under a fixed tag with
 * their full stack trace.
 */
package com.pelrinex.foundationsdk.log;

import android.util.Log;

/**
 * SDK 的通用日志
 */
public class PLVCommonLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void exception(Throwable throwable) {
        Log.e("PLVCommonLog", Log.getStackTraceString(throwable));
    }
}
