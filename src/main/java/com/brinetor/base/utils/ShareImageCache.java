/*
 * One static Bitmap field; it keeps the picture alive until a caller sets it to null.
 */
package com.brinetor.base.utils;

import android.graphics.Bitmap;

/**
 * Holds the picture of a screen that is about to be shared, from the screen that draws it to the
 * share screen.
 */
public class ShareImageCache {
    public static Bitmap shareBitmap;
}
