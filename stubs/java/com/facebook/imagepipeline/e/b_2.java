// Stand-in for Fresco's BaseBitmapDataSubscriber under the obfuscated names the code overrides:
// g(bitmap) gets the decoded image, e(dataSource) a failure.
package com.facebook.imagepipeline.e;

import android.graphics.Bitmap;

import f.b.d.d_2;

public abstract class b_2 {

    public abstract void e(d_2 dataSource);

    public abstract void g(Bitmap bitmap);
}
