package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Free sign-up button (enrollState 2 with no positive price).
 */
class DetailedActivity$9 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$9(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.postdata();
    }
}
