package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

/**
 * The manage button. The list reloads in onResume after Activity_ControlAddress closes.
 */
class Activity_ChooseAddress$3 implements View.OnClickListener {
   final Activity_ChooseAddress activity;

    Activity_ChooseAddress$3(Activity_ChooseAddress activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent  = new Intent(activity,Activity_ControlAddress.class);
        activity.startActivity(intent);
    }
}
