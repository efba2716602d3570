package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.DialogInterface;

class AlipayMethod {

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
