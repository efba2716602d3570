/*
 * Image span that, when tapped, opens ImageDetailActivity for the image its loader holds. The
 * loader supplies both the context, through its format, and the URL, which is passed as the
 * imageUrl extra.
 */
package com.brinetor.iloveteacher.biz.exercise.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brinetor.iloveteacher.biz.exercise.ImageDetailActivity;
import com.brinetor.iloveteacher.biz.exercise.widgets.ClickableImageSpan;

class QuestionStringFormat$1$1 extends ClickableImageSpan {
    /**
     * Read in onClick, so the context and URL are taken from the loader at click time, not at
     * construction.
     */
    final QuestionImageLoader loader;

    QuestionStringFormat$1$1(QuestionImageLoader loader, Context context, Drawable drawable) {
        super(context, drawable);
        this.loader = loader;
    }

    @Override // com.brinetor.iloveteacher.biz.exercise.widgets.ClickableImageSpan
    public void onClick(View view) {
        Intent intent = new Intent(this.loader.format.context, ImageDetailActivity.class);
        intent.putExtra("imageUrl", this.loader.imageUrl);
        this.loader.format.context.startActivity(intent);
    }
}
