/*
 * Hands a column ad tap straight to ContentRouter.route, passing the activity, type, url, title
 * and id through unchanged.
 */
package com.brinetor.column.util;

import android.app.Activity;

/**
 * 专栏广告的跳转，按内容类型交给 ContentRouter
 */
public class JumpUtils {

    public static void jump(Activity activity, String type, String url, String title, String id) {
        ContentRouter.route(activity, type, url, title, id);
    }
}
