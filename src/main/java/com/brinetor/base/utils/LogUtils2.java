/*
 * Sends a message to the Android log at error level under the given tag.
 */
package com.brinetor.base.utils;

import android.util.Log;

public class LogUtils2 {

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }
}
