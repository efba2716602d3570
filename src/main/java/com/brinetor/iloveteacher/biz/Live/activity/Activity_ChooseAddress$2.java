package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

/**
 * The add button opens Add_Address_Activity. The list reloads in onResume when that screen
 * returns.
 */
class Activity_ChooseAddress$2 implements View.OnClickListener {
   final Activity_ChooseAddress activity;

    Activity_ChooseAddress$2(Activity_ChooseAddress activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent  = new Intent(activity, Add_Address_Activity.class);
        activity.startActivity(intent);
    }
}
