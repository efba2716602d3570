package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Reserve button (enrollState 1): shows the QQ group dialog.
 */
class DetailedActivity$7 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$7(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.mydialog();
    }
}
