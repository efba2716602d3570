package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

/**
 * Watch-course button: opens the video details with classid, bigclassname and bigclasstime. This
 * page is then finished, so Back skips it.
 */
class DetailedActivity$6 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$6(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        Intent intent = new Intent(activity, Activity_MyVideo_Details.class);
        intent.putExtra("classid", activity.recommendId);
        intent.putExtra("bigclassname", activity.recommendName);
        intent.putExtra("bigclasstime", activity.recommendTime);
        activity.startActivity(intent);
        activity.finish();
    }
}
