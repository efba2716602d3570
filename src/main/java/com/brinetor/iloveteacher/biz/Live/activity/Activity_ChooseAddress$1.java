package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * The back button closes the screen without setting a result.
 */
class Activity_ChooseAddress$1 implements View.OnClickListener {
   final Activity_ChooseAddress activity;

    Activity_ChooseAddress$1(Activity_ChooseAddress activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
