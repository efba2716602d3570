package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.ShareUtil;

class DetailedActivity$5 implements View.OnClickListener {
    final DetailedActivity activity;

    DetailedActivity$5(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The loading dialog is shown before ShareUtil is called with the class id and share type
        // "5".
        DialogUtil.showLoading(activity, "努力加载中...");
        ShareUtil.share(activity, activity.recommendId, "5");
    }
}
