package com.brinetor.iloveteacher.biz.Live.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

/**
 * Left, "think again" button of the reservation dialog: only closes the dialog.
 */
class DetailedActivity$10 implements DialogUtil.OnClickLeftListener {
    final DetailedActivity activity;

    DetailedActivity$10(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismiss();
    }
}
