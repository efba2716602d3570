package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Confirm only closes the screen, because initData or a tap has already set the result.
 */
class Activity_ChooseYouHuiQuan$3 implements View.OnClickListener {
   final  Activity_ChooseYouHuiQuan activity;

    Activity_ChooseYouHuiQuan$3(Activity_ChooseYouHuiQuan activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
