/*
 * Scales each RGB channel by 1 − alpha/255, then makes the window draw its own status bar
 * background in that colour.
 */
package com.brinetor.base.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/**
 * 状态栏颜色: colours the status bar, darkened by alpha (0 none, 255 black).
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        // For example, colour (200,100,50) with alpha 51 keeps 0.8 of each channel and gives
        // (160,80,40). Color.rgb also drops the source colour's alpha channel.
        float keep = 1 - alpha / 255f;
        int darkened = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent status flag has to be cleared for setStatusBarColor to take effect.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().setStatusBarColor(darkened);
    }
}
