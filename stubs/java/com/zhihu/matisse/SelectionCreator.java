// Stand-in for Matisse's SelectionCreator, under the names the code calls (obfuscated ones beside
// their plain names): s theme, j most images, f forResult; the other options (counting, capture,
// filters, grid size, orientation, thumbnail scale, engine, originals) are taken and the stand-in
// picker (com.lzy.imagepicker.ui.ImageGridActivity) does without them.
package com.zhihu.matisse;

import android.content.Intent;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zhihu.matisse.d.b.b_2;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class SelectionCreator {

    private final Matisse matisse;
    private int theme;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse) {
        this.matisse = matisse;
    }

    public SelectionCreator s(int theme) {
        this.theme = theme;
        return this;
    }

    public SelectionCreator j(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public void f(int requestCode) {
        Intent intent = new Intent(matisse.activity, ImageGridActivity.class)
                .putExtra(ImageGridActivity.EXTRA_MATISSE, true)
                .putExtra(ImageGridActivity.EXTRA_LIMIT, maxSelectable)
                .putExtra(ImageGridActivity.EXTRA_THEME, theme);
        matisse.activity.startActivityForResult(intent, requestCode);
    }

    public SelectionCreator e(boolean countable) {
        return this;
    }

    public SelectionCreator c(boolean capture) {
        return this;
    }

    public SelectionCreator d(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator a(Filter filter) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        return this;
    }

    public SelectionCreator g(int gridExpectedSize) {
        return this;
    }

    public SelectionCreator m(int orientation) {
        return this;
    }

    public SelectionCreator t(float scale) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator h(b_2 engine) {
        return this;
    }

    public SelectionCreator imageEngine(b_2 engine) {
        return this;
    }

    public SelectionCreator q(boolean originalEnable) {
        return this;
    }

    public SelectionCreator l(boolean autoHideToolbar) {
        return this;
    }

    public SelectionCreator i(int maxOriginalSize) {
        return this;
    }

    public SelectionCreator b(boolean showSingleMediaType) {
        return this;
    }
}
