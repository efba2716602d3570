package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

class DetailedActivity$14 implements DialogUtil.OnClickRightListener {
    final DetailedActivity activity;

    DetailedActivity$14(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickRight() {
        // Passes the same three extras as the watch-course button. The detail page finishes before
        // the dialog is dismissed.
        Intent intent = new Intent(activity, Activity_MyVideo_Details.class);
        intent.putExtra("classid", activity.recommendId);
        intent.putExtra("bigclassname", activity.recommendName);
        intent.putExtra("bigclasstime", activity.recommendTime);
        activity.startActivity(intent);
        activity.finish();
        DialogUtil.dismiss();
    }
}
