package com.brinetor.iloveteacher.biz.Live;

import android.content.Intent;

import com.brinetor.iloveteacher.biz.userInfo.activity.My_Class;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

class Activity_Success$6 implements DialogUtil.OnClickRightListener {
    Activity_Success activity;

    @Override
    public void onClickRight() {

        // Opens My_Class and finishes this screen, so pressing back does not return here. The
        // shared dialog is dismissed after that.
        Intent intent = new Intent(activity, My_Class.class);
        activity.startActivity(intent);
        activity.finish();
        DialogUtil.dismissDialog();
    }
}
