/*
 * Groups two small helpers: AlipayHolder keeps the activity a payment began from, and
 * AlipayMethod$2 is a dialog click listener that finishes that activity. The listener reads the
 * activity through the holder only when the click comes.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.app.Activity;
import android.content.DialogInterface;

class AlipayMethod {

/** The screen that an Alipay payment was started from. */
static class AlipayHolder {
    final Activity activity;

    AlipayHolder(Activity activity) {
        this.activity = activity;
    }
}

static class AlipayMethod$2 implements DialogInterface.OnClickListener {
    final AlipayHolder holder;

    AlipayMethod$2(AlipayHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any dialog button closes the holder's activity; which is ignored.
        holder.activity.finish();
    }
}
}
