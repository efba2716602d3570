package com.brinetor.iloveteacher.biz.Live;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

class Activity_Success$5 implements DialogUtil.OnClickLeftListener {
    @Override
    public void onClickLeft() {

        // The left dialog button only dismisses the dialog, and this screen stays open.
        DialogUtil.dismissDialog();
    }
}
