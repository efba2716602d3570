// Stand-in for the Sobot chat SDK's log helper: writes to logcat.
package com.sobot.chat.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String msg) {
        Log.i("sobot", msg);
    }
}
