/*
 * Removing the view first avoids the exception Android throws when a view that already has a
 * parent is added again.
 */
package com.brinetor.base.utils;

import android.view.View;
import android.view.ViewGroup;

public class PageUtil {

    /** Detaches the view from its parent, if it has one, so that it can be added elsewhere. */
    public static void removeSelfFromParent(View view) {
        // Null views, and parents that are not ViewGroups, are left alone.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
