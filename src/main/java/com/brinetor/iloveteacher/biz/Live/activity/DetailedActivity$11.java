package com.brinetor.iloveteacher.biz.Live.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

class DetailedActivity$11 implements DialogUtil.OnClickRightListener {
    final DetailedActivity activity;

    DetailedActivity$11(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickRight() {
        // Closes the dialog first, then hands the stored qqKey to joinQQGroup.
        DialogUtil.dismiss();
        activity.joinQQGroup(activity.qqKey);
    }
}
