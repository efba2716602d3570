package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_Error$1 implements View.OnClickListener {
    final Activity_Error activity;

    Activity_Error$1(Activity_Error error) {
        activity = error;
    }

    @Override
    public void onClick(View v) {
        // Finishes the failure screen and returns to whatever started it.
        activity.finish();
    }
}
