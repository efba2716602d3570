// Stand-in for Glide's Transformation under the obfuscated name the code uses: a bitmap
// transformation that the served Glide applies.
package com.bumptech.glide.load;

import android.graphics.Bitmap;

public interface g extends Transformation<Bitmap> {
}
