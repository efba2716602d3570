/*
 * initWithoutToken clears the stored token and marks the user signed out through PrefUtils.
 * configureWithoutToken writes back the host switch it has just read, so the stored value stays as
 * it was.
 */
package com.brinetor.base.utils;

import android.content.Context;

/**
 * 无 token 启动: a start without a saved token counts as signed out, on the default host.
 */
public class StartupUtils {

    public static void initWithoutToken(Context context) {
        PrefUtils prefUtils = new PrefUtils(context);
        prefUtils.setToken("");
        prefUtils.setLoginState(false);
    }

    public static void configureWithoutToken(Context context) {
        PrefUtils prefUtils = new PrefUtils(context);
        prefUtils.setSwitchHost(prefUtils.getSwitchHost());
    }
}
