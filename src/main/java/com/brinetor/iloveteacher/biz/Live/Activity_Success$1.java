package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_Success$1 implements View.OnClickListener {
    final Activity_Success activity;

    Activity_Success$1(Activity_Success success) {
        activity = success;
    }

    @Override
    public void onClick(View v) {
        // The back arrow only finishes this screen.
        activity.finish();
    }
}
