/*
 * Maps a class view type to one of three screens through ActivityLauncher, passing the class id
 * under the key that each screen reads.
 */
package com.brinetor.base.utils;

import android.content.Context;
import android.os.Bundle;

import com.brinetor.base.nav.ActivityLauncher;
import com.brinetor.base.nav.ActivityNames;

/**
 * Opens a class from an ad or a list by its view type: 3 an offline class, 4 an interview class,
 * any other the class detail page.
 */
public class AdStatUtils {

    public static void openClassDetail(Context context, String viewtype, String classid) {
        Bundle extras = new Bundle();
        // The constant is on the left, so a null viewtype falls through to the detail page instead
        // of throwing.
        if ("3".equals(viewtype)) {
            extras.putString("id", classid);
            ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.DOWN_LINE_CLASS_ACTIVITY, extras);
        } else if ("4".equals(viewtype)) {
            extras.putString("id", classid);
            ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.MIAN_SHI_ACTIVITY, extras);
        } else {
            // The detail page takes the id under recommendid, not id.
            extras.putString("recommendid", classid);
            ActivityLauncher.startActivityByNameWithExtras(context, ActivityNames.DETAILED_ACTIVITY, extras);
        }
    }
}
