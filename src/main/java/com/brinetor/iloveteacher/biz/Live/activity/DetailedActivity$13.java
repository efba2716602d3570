package com.brinetor.iloveteacher.biz.Live.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

/**
 * Left, "cancel" button of the sign-up success dialog: only closes the dialog.
 */
class DetailedActivity$13 implements DialogUtil.OnClickLeftListener {
    final DetailedActivity activity;

    DetailedActivity$13(DetailedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismiss();
    }
}
