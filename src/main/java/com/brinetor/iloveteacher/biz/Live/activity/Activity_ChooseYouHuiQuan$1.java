package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Back closes the screen; the result set in initData or by the last tap still applies.
 */
class Activity_ChooseYouHuiQuan$1 implements View.OnClickListener {
   final  Activity_ChooseYouHuiQuan activity;

    Activity_ChooseYouHuiQuan$1(Activity_ChooseYouHuiQuan activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
