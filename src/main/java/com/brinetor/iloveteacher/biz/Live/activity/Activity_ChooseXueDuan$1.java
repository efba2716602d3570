package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * The back button finishes without choosing a level.
 */
class Activity_ChooseXueDuan$1 implements View.OnClickListener {
    final  Activity_ChooseXueDuan activity;

    Activity_ChooseXueDuan$1(Activity_ChooseXueDuan activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
