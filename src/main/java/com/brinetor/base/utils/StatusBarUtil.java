/*
 * The status bar height comes from a platform dimen resource and the navigation bar height from
 * comparing two display metrics. A view's size comes from its layout or, before layout, from a
 * measure pass.
 */
package com.brinetor.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes of the system bars and of laid-out views.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is not found its id is 0, and this returns 0 instead of throwing.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Height of the navigation bar at the bottom: the real screen height less the usable one. */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics usable = new DisplayMetrics();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // For example, a real height of 2340 and a usable height of 2200 px gives 140. When the
        // two match the result is 0, which hasNavigationBar reads as no bar.
        return real.heightPixels - usable.heightPixels;
    }

    public static boolean hasNavigationBar(Activity activity) {
        return getBottomStatusHeight(activity) > 0;
    }

    public static int getViewHeight(View view) {
        // A height of 0 means the view has not been laid out yet, or is truly empty. An
        // unspecified measure gives the size the view wants with no limit, which can differ from
        // what its parent later assigns.
        if (view.getHeight() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        return view.getHeight();
    }

    public static int getViewWidth(View view) {
        // The same fallback applies to width.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return view.getMeasuredWidth();
        }
        return view.getWidth();
    }

    public static int getHeight(View view) {
        return getViewHeight(view);
    }

    public static int getWidth(View view) {
        return getViewWidth(view);
    }
}
