/*
 * Link span that keeps URLSpan's click behaviour but draws the link in the colour at index 2 of
 * the adapter's colorArray, without underline.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import android.text.TextPaint;
import android.text.style.URLSpan;

class ColoredUrlSpan extends URLSpan {

    final My_information_detail_adapter adapter;

    ColoredUrlSpan(My_information_detail_adapter adapter, String url) {
        super(url);
        this.adapter = adapter;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Called first so the colour and underline set below override the default link look; the
        // colour falls back to black when index 2 has none.
        super.updateDrawState(ds);
        ds.setColor(adapter.colorArray.getColor(2, 0xff000000));
        ds.setUnderlineText(false);
    }


}
