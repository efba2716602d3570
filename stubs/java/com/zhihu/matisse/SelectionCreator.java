// Stand-in for Matisse's SelectionCreator: theme, maxSelectable and forResult open the stand-in
// picker (com.lzy.imagepicker.ui.ImageGridActivity); the other options (counting, capture, filters,
// grid size, orientation, thumbnail scale, engine, originals, toolbar, single media type) are taken
// and the stand-in picker does without them.
package com.zhihu.matisse;

import android.content.Intent;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhihu.matisse.d.b.b_2;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class SelectionCreator {

    private final Matisse matisse;
    /**
     * Stays 0 unless theme is called, whereas Matisse falls back to its own default theme.
     */
    private int theme;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator theme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * There is no range check here; Matisse throws IllegalArgumentException for a count below one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(matisse.activity, ImageGridActivity.class)
                .putExtra(ImageGridActivity.EXTRA_MATISSE, true)
                .putExtra(ImageGridActivity.EXTRA_LIMIT, maxSelectable)
                .putExtra(ImageGridActivity.EXTRA_THEME, theme);
        matisse.activity.startActivityForResult(intent, requestCode);
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(b_2 imageEngine) {
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator autoHideToolbarOnSingleTap(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }
}
