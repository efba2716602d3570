package com.brinetor.iloveteacher.common;

import android.content.Intent;

import com.brinetor.base.view.LoginActivity;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

class DynamicWebViewActivity$2 implements DialogUtil.OnClickRightListener {
    final DynamicWebViewActivity activity;

    DynamicWebViewActivity$2(DynamicWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismiss();
        this.activity.startActivity(new Intent(this.activity, LoginActivity.class));
    }
}
