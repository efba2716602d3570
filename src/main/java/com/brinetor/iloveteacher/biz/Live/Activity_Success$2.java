package com.brinetor.iloveteacher.biz.Live;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.ShareUtil;

class Activity_Success$2 implements View.OnClickListener {
    final Activity_Success activity;

    Activity_Success$2(Activity_Success success) {
        activity = success;
    }

    @Override
    public void onClick(View v) {
        // Records a share for the stored class id. The "5" is passed to ShareUtil unchanged.
        ShareUtil.recordShare(activity, activity.classId, "5");
    }
}
