package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_Error$2 implements View.OnClickListener {
    final Activity_Error activity;

    Activity_Error$2(Activity_Error error) {
        activity = error;
    }

    @Override
    public void onClick(View v) {
        // Does the same as the back arrow: it just finishes this screen.
        activity.finish();
    }
}
