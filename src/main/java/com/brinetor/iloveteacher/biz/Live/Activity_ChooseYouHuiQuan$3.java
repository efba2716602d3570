package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

class Activity_ChooseYouHuiQuan$3 implements View.OnClickListener {
    final Activity_ChooseYouHuiQuan activity;

    Activity_ChooseYouHuiQuan$3(Activity_ChooseYouHuiQuan quan) {
        activity = quan;
    }

    @Override
    public void onClick(View v) {
        // Confirm just finishes, because the selection is already in the result intent.
        activity.finish();
    }
}
