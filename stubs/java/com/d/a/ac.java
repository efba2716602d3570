// Stand-in for Picasso's Target under the obfuscated name the code uses.
package com.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {

    void onBitmapLoaded(Bitmap bitmap, t.d_2 from);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeholder);
}
