package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_ChooseYouHuiQuan$1 implements View.OnClickListener {
    final Activity_ChooseYouHuiQuan activity;

    Activity_ChooseYouHuiQuan$1(Activity_ChooseYouHuiQuan quan) {
        activity = quan;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, and the caller receives the last result that was set.
        activity.finish();
    }
}
