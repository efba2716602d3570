package com.brinetor.iloveteacher.common;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

class DynamicWebViewActivity$1 implements DialogUtil.OnClickLeftListener {
    final DynamicWebViewActivity activity;

    DynamicWebViewActivity$1(DynamicWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismiss();
    }
}
