/*
 * Single static entry that hands the context to DBYHelper.getInstance().init; it keeps no state of
 * its own.
 */
package com.brinetor.course.live.util;

import android.content.Context;

import com.lanberio.common.DBYHelper;

/**
 * 进入直播间前的准备：把应用上下文交给直播 SDK
 */
public class LiveSetup {

    public static void init(Context context) {
        DBYHelper.getInstance().init(context);
    }
}
