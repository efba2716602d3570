/*
 * Wraps android.util.Log so that each level method writes only while the static DEBUG flag is
 * true. The flag starts false, so all output stays silent until some code sets it.
 */
package com.lanberio.util;

import android.content.Context;
import android.util.Log;

public final class LoggerManager {
    /**
     * Public and mutable, so one assignment changes logging for every caller at once.
     */
    public static boolean DEBUG = false;

    public static void checkMode(Context context) {
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

}
