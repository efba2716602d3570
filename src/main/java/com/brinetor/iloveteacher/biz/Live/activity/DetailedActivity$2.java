package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Back arrow in the title bar: closes this page.
 */
class DetailedActivity$2 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$2(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
    }
}
