/*
 * Lazily creates one shared Handler that weakly holds the application context of the first caller;
 * later calls return that instance and ignore their context argument.
 */
package com.brinetor.column.util;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakContextHandler extends Handler {

    WeakReference<Context> contextRef;
    private static WeakContextHandler instance;

    WeakContextHandler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public static WeakContextHandler getInstance(Context context) {
        if (null == instance) {
            instance = new WeakContextHandler(context.getApplicationContext());
        }
        return instance;
    }

}
