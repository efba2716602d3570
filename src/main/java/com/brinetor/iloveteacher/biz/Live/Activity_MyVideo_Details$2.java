package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_MyVideo_Details$2 implements View.OnClickListener {
    final Activity_MyVideo_Details activity;

    Activity_MyVideo_Details$2(Activity_MyVideo_Details details) {
        activity = details;
    }

    @Override
    public void onClick(View v) {
        // The back arrow only finishes this screen and sets no result.
        activity.finish();
    }
}
