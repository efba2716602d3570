/*
 * Back button handler for the settings page; a click finishes the activity it was given.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class SetupBackListener implements View.OnClickListener {
    final My_setup activity;

    SetupBackListener(My_setup activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
