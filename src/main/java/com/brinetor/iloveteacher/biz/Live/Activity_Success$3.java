package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;
import android.view.View;

class Activity_Success$3 implements View.OnClickListener {
    final Activity_Success activity;

    Activity_Success$3(Activity_Success success) {
        activity = success;
    }

    @Override
    public void onClick(View v) {
        // 查看课程
        Intent intent = new Intent(activity.getApplicationContext(), Activity_MyVideo_Details.class);
        // Only classid is passed, so the details screen falls back to state 3 and a null class
        // name and time.
        intent.putExtra("classid", activity.classId);
        activity.startActivity(intent);
    }
}
