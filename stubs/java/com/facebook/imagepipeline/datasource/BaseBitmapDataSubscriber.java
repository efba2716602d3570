// Stand-in for Fresco's BaseBitmapDataSubscriber: onNewResultImpl(bitmap) gets the decoded image,
// onFailureImpl(dataSource) a failure.
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.datasource.DataSource;

public abstract class BaseBitmapDataSubscriber {

    public abstract void onFailureImpl(DataSource dataSource);

    public abstract void onNewResultImpl(Bitmap bitmap);
}
