package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Region row click: shows the popup, then fills its wheels.
 */
class UpdataAddress$3 implements View.OnClickListener {
    final UpdataAddress activity;

    UpdataAddress$3(UpdataAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopupWindow();
        activity.initPopupWheels(activity.popupView);
    }
}
